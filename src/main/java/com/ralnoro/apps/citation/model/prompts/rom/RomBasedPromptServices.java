package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.prompts.PromptInterface;
import com.ralnoro.apps.citation.model.rom2.ROMUtils;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.definitions.ColorDefinitionInterface;
import com.ralnoro.prompts.definitions.DateDefinitionInterface;
import com.ralnoro.prompts.definitions.IntegerDefinitionInterface;
import com.ralnoro.prompts.definitions.OLAPMemberNameDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptIdReference;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;
import com.ralnoro.report.models.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Prompt services over the ROM: collects the prompts of a report, a section or a single
 * element (see PromptAccumulator), wraps prompted elements as prompted items, builds prompt id
 * references and tells which report parameters can receive data item values through a report
 * link.
 */
public final class RomBasedPromptServices
{
    private RomBasedPromptServices()
    {
    }

    /** The prompts of the report: those of every element, in pre-order. */
    public static PromptInterface[] getPrompts(SASReport report, SessionScopeManager smgr)
    {
        return _collect(report, smgr);
    }

    /** The prompts of the section and everything in it, in pre-order. */
    public static PromptInterface[] getPrompts(Section section, SessionScopeManager smgr)
    {
        return _collect(section, smgr);
    }

    private static PromptInterface[] _collect(ReportElement root, SessionScopeManager smgr)
    {
        // A null root gives no prompts rather than an error.
        if (root == null) return new PromptInterface[0];
        PromptAccumulator accumulator = new PromptAccumulator(smgr);
        // The accumulator visits the root and everything below it in pre-order, so the result
        // keeps that order.
        ROMUtils.traversePreOrder(root, accumulator);
        List prompts = accumulator.getEffectivePrompts();
        return (PromptInterface[]) prompts.toArray(new PromptInterface[prompts.size()]);
    }

    /**
     * Collects every prompt only to count them, so this costs as much as getPrompts.
     */
    public static boolean isPrompted(SASReport report, SessionScopeManager smgr)
    {
        return getPrompts(report, smgr).length > 0;
    }

    /** The prompts that belong to the element itself, not to elements inside or around it. */
    public static PromptInterface[] getLocalPrompts(ReportElement reportElement, SessionScopeManager smgr)
    {
        List prompts = PromptAccumulator.getLocalPrompts(reportElement, smgr);
        return (PromptInterface[]) prompts.toArray(new PromptInterface[prompts.size()]);
    }

    /** Id reference (report, section, visual element, prompt name) of a prompt in its element. */
    public static PromptIdReference getPromptIdReference(PromptDefinitionInterface prompt, ReportElement element)
    {
        // The argument order is the reverse of ReportUtils.getPromptIdReference, which takes the
        // element first.
        return ReportUtils.getPromptIdReference(element, prompt);
    }

    /**
     * The prompted items of the element and of every prompted element inside it, in pre-order;
     * each item is of the kind matching its element (report, section, table, graph, stored
     * process container, other data element).
     */
    public static PromptedReportItem[] retrieveParameterizedItems(ReportElement reportElement, final SessionScopeManager smgr)
    {
        final List items = new ArrayList();
        // A null element gives an empty array.
        if (reportElement != null) {
            ROMUtils.traversePreOrder(reportElement, new ReportElementVisitor() {
                public void visit(ReportElement element)
                {
                    // Only elements that carry prompts become items; the element is also its own
                    // prompt source.
                    if (element instanceof PromptedElementInterface) {
                        items.add(_newItem(element, (PromptedElementInterface) element, smgr));
                    }
                }
            });
        }
        return (PromptedReportItem[]) items.toArray(new PromptedReportItem[items.size()]);
    }

    private static PromptedReportItem _newItem(ReportElement element, PromptedElementInterface source, SessionScopeManager smgr)
    {
        // The first matching type wins, so order matters for a class that is more than one of
        // these. Anything unmatched becomes a plain PromptedReportItem.
        if (element instanceof SASReport) return new PromptedReport((SASReport) element, source, smgr);
        if (element instanceof Section) return new PromptedSection((Section) element, source, smgr);
        if (element instanceof Table) return new PromptedTable((Table) element, source, smgr);
        if (element instanceof Graph) return new PromptedGraph((Graph) element, source, smgr);
        if (element instanceof SASProcessContainer) return new PromptedStoredProcessContainer((SASProcessContainer) element, source, smgr);
        if (element instanceof DataViewElement) return new PromptedDataViewElement((DataViewElement) element, source, smgr);
        return new PromptedReportItem(element, source, smgr);
    }

    /**
     * Whether a report link may pass the value of the data item to the parameter: text
     * parameters take any value; numeric parameters take numeric items; date parameters take
     * date and time items; color and OLAP member parameters take none.
     */
    public static boolean canParameterAcceptDataItemValue(PromptDefinitionInterface prompt, DataItem dataItem)
    {
        if (prompt == null || dataItem == null) return false;
        // Color and OLAP member parameters are refused first, so they stay refused even if they
        // also implement a text, integer or date interface.
        if (prompt instanceof ColorDefinitionInterface || prompt instanceof OLAPMemberNameDefinitionInterface) return false;
        if (prompt instanceof TextDefinitionInterface) return true;
        if (prompt instanceof IntegerDefinitionInterface) return DataItemWrapper.isNumeric(dataItem);
        if (prompt instanceof DateDefinitionInterface) return DataItemWrapper.isDateOrTime(dataItem);
        // Any prompt kind not listed above accepts no data item.
        return false;
    }

    /**
     * Whether the parameter cannot take the value of a background (hidden) data item: fixed
     * parameters, whose value the user cannot change, and parameters of a kind no data item can
     * feed.
     */
    public static boolean cannotReceiveBackgroundDataItemValue(PromptDefinitionInterface prompt)
    {
        // A null prompt counts as unable to receive a value.
        if (prompt == null || prompt.isFixed()) return true;
        // These kinds are the ones canParameterAcceptDataItemValue can accept; keep the two lists
        // in step.
        return !(prompt instanceof TextDefinitionInterface
            || prompt instanceof IntegerDefinitionInterface
            || prompt instanceof DateDefinitionInterface);
    }
}
