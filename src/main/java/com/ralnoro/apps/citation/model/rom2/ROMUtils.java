package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;

import java.util.Collection;
import java.util.Iterator;

public class ROMUtils
{
    private ROMUtils()
    {
    }

    /**
     * <p>
     * Works in pre-order, sending visits to the passed in visitor for each element in the ROM tree; starting with the the passed in ReportElement.
     */
    public static void traversePreOrder(ReportElement reportEl, ReportElementVisitor v)
    {
        // Visits the element before its children; non-ReportElement children are skipped and their
        // subtrees are not walked.
        v.visit(reportEl);
        Iterator itr = reportEl.getChildren().iterator();
        while (itr.hasNext())
        {
            Object child = itr.next();
            if (child instanceof ReportElement)
            {
                traversePreOrder((ReportElement)child, v);
            }
        }
    }

    /**
     * <p>
     * Utility to indicate presence of any SAS Program elements in the ROM document.
     * <p>
     * Traverses the tree collecting those elements. This utility pre-filters on
     * instance of a SASProcessExecution interface, but traverses the entire document, including sections.
     */
    public static boolean hasSASProcessElements(ReportElement reportEl)
    {
        Collection spEls = _getSASProcessElements(reportEl);
        // True when at least one element in the whole tree, the root included, implements
        // SASProcessExecutionInterface.
        return !CommonUtils.isEmpty(spEls);
    }

    /**
     * <p>
     * Collect any SAS Program elements in the ROM document.
     * <p>
     * This utility pre-filters on instance of a SASProcessExecution interface, but traverses the entire document, including sections.
     */
    public static SASProcessExecutionInterface[] getSASProcessElements(ReportElement reportEl)
    {
        Collection spEls = _getSASProcessElements(reportEl);
        if (CommonUtils.isEmpty(spEls))
        {
            // Returns null rather than an empty array when none are found, so callers must check
            // for null.
            return null;
        }
        return (SASProcessExecutionInterface[])spEls.toArray(new SASProcessExecutionInterface[spEls.size()]);
    }

    private static Collection _getSASProcessElements(ReportElement reportEl)
    {
        // Collects, in pre-order, every visited element matching the listed types.
        TypedAccummulator a = new TypedAccummulator(_SAS_PROCESS_ELEMENT_TYPES);
        traversePreOrder(reportEl, a);
        final Collection spEls = a.getItemsAccummulated();
        return spEls;
    }

    private static final Class[] _SAS_PROCESS_ELEMENT_TYPES = new Class[]{SASProcessExecutionInterface.class};
    
}
