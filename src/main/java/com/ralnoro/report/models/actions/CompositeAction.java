package com.ralnoro.report.models.actions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * This class is a composite of URLActions, ReportLinkActions,
 * SectionLinkActions and other CompositeActions.
 */
public class CompositeAction
    extends AbstractAction
{
    /**
     * The list of URLActions contained in this object.
     */
    private final class URLActionList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;

            curElem = (ReportElement)elem;
            par = curElem.getParent();
            // A URL action moved from another composite is removed from that composite's list
            // first. Adding a non-URLAction fails on the cast.
            if (par != null && par != CompositeAction.this && par instanceof CompositeAction)
            {
                CompositeAction oldPar;
                List tempList;

                oldPar = (CompositeAction)par;
                curElem.setParent(null);
                tempList = oldPar.getURLActionList();
                tempList.remove(elem);
            }
            ((URLAction)elem).setParent(CompositeAction.this);
            super.add(pos, elem);
        }
    }

    /**
     * Return the List of URLActions contained in this
     * object.
     */
    public List getURLActionList()
    {
        return _urlActionList;
    }


    /**
     * The list of ReportLinkActions contained in this object.
     */
    private final class ReportLinkActionList
        extends ReportElementList
    {
        public void add(int pos, Object oElement)
        {
            ReportElement currentElement;
            ReportElement oPar;

            currentElement = (ReportElement)oElement;
            oPar = currentElement.getParent();
            // The same one-owner rule as the URL list, applied to ReportLinkActions.
            if (oPar != null && oPar != CompositeAction.this && oPar instanceof CompositeAction)
            {
                CompositeAction oldPar;
                List elementList;

                oldPar = (CompositeAction)oPar;
                currentElement.setParent(null);
                elementList = oldPar.getReportLinkActionList();
                elementList.remove(oElement);
            }
            ((ReportLinkAction)oElement).setParent(CompositeAction.this);
            super.add(pos, oElement);
        }
    }

    /**
     * Return the List of ReportLinkActions contained in this
     * object.
     */
    public List getReportLinkActionList()
    {
        return _reportLinkActionList;
    }


    /**
     * The list of SectionLinkActions contained in this object.
     */
    private final class SectionLinkActionList
        extends ReportElementList
    {
        public void add(int pos, Object oElement)
        {
            ReportElement currentElement;
            ReportElement oPar;

            currentElement = (ReportElement)oElement;
            oPar = currentElement.getParent();
            // The same one-owner rule, applied to SectionLinkActions.
            if (oPar != null && oPar != CompositeAction.this && oPar instanceof CompositeAction)
            {
                CompositeAction oldPar;
                List elementList;

                oldPar = (CompositeAction)oPar;
                currentElement.setParent(null);
                elementList = oldPar.getSectionLinkActionList();
                elementList.remove(oElement);
            }
            ((SectionLinkAction)oElement).setParent(CompositeAction.this);
            super.add(pos, oElement);
        }
    }

    /**
     * Return the List of SectionLinkActions contained in this
     * object.
     */
    public List getSectionLinkActionList()
    {
        return _sectionLinkActionList;
    }


    /**
     * The list of CompositeActions contained in this object.
     */
    private final class CompositeActionList
        extends ReportElementList
    {
        public void add(int pos, Object oElement)
        {
            ReportElement currentElement;
            ReportElement oPar;

            currentElement = (ReportElement)oElement;
            oPar = currentElement.getParent();
            // The same one-owner rule. Composites can nest, so a composite may hold other
            // composites.
            if (oPar != null && oPar != CompositeAction.this && oPar instanceof CompositeAction)
            {
                CompositeAction oldPar;
                List elementList;

                oldPar = (CompositeAction)oPar;
                currentElement.setParent(null);
                elementList = oldPar.getCompositeActionList();
                elementList.remove(oElement);
            }
            ((CompositeAction)oElement).setParent(CompositeAction.this);
            super.add(pos, oElement);
        }
    }

    /**
     * Return the List of CompositeActions contained in this
     * object.
     */
    public List getCompositeActionList()
    {
        return _compositeActionList;
    }


    /**
     * Return a List of ReportElements that are children
     * of this object. This is the inherited children plus the
     * ReportLinkActions, SectionLinkActions, URLActions,
     * and CompositeActions.
     */
    public List getChildren()
    {
        List children;

        children = super.getChildren();
        // Child order is composites, report links, section links, then URLs, after the inherited
        // parameters.
        appendToList(children, _compositeActionList);
        appendToList(children, _reportLinkActionList);
        appendToList(children, _sectionLinkActionList);
        appendToList(children, _urlActionList);
        return children;
    }

    private List _urlActionList = new URLActionList();
    private List _reportLinkActionList = new ReportLinkActionList();
    private List _sectionLinkActionList = new SectionLinkActionList();
    private List _compositeActionList = new CompositeActionList();
}
