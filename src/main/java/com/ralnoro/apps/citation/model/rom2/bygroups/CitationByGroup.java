/*
 * Wraps a report by-group section and ties it to the section it groups. It resolves the by-group's
 * variable id to a DataItem through the section's business query, then matches that item against
 * the grouped section's result-set data items. Most queries go through getDataItem, so resolution
 * failures surface either as CitationReportException or, in the boolean and string helpers, as a
 * logged warning or error with a false or empty result. It also reads and writes the page-break
 * setting and walks the header's rich text (Text, Span, Expression) to find label expressions,
 * displayed measures and the data element behind a measure value. toIdentifier turns the resolved
 * items into a key for comparing by-groups.
 */
package com.ralnoro.apps.citation.model.rom2.bygroups;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportElement;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.models.text.RichTextElementInterface;
import com.ralnoro.report.models.text.RichTextInterface;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.Text;

import java.util.Collections;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class CitationByGroup extends CitationReportElement
{
    /**
     * The grouped section; it supplies the report and the result-set data items that the by-group
     * variable is matched against.
     */
    private CitationSection _byGroupedSection;

    /**
     * The ROM element is stored through the superclass, and getByGroupSection later casts it back,
     * so it must stay a ByGroupSection.
     */
    CitationByGroup(ByGroupSection byGroupSection,
            CitationSection byGroupedSection)
    {
        _byGroupedSection = byGroupedSection;
        setROMElement(byGroupSection);
    }

    public CitationReport getReport()
    {
        return _byGroupedSection.getReport();
    }

    /**
     * Looks up the section's business query, then resolves the section's variable id within it;
     * any exception, checked or runtime, is rethrown wrapped with its message.
     */
    public static DataItem getDataItem(ByGroupSection byGroupSection)
            throws CitationReportException
    {
        try
        {
            BusinessQuery byGroupQuery = CitationReport
                    .getBusinessQuery(byGroupSection);
            String byGroupVariableId = byGroupSection.getVariable();
            return DataUtils.getDataItem(byGroupVariableId, byGroupQuery);
        }
        catch (Exception exc)
        {
            throw new CitationReportException(exc, exc.getMessage());
        }
    }

    ByGroupSection getByGroupSection()
    {
        return (ByGroupSection) getROMElement();
    }

    public DataItem getDataItem() throws CitationReportException
    {
        return getDataItem(getByGroupSection());
    }

    /**
     * Null when the variable resolves to no data item, or when none of the grouped section's
     * result-set items is reached by it.
     */
    DataItemBean getSectionDataItem() throws CitationReportException
    {
        DataItem dataItem = getDataItem();
        if (dataItem != null)
            return _findSectionDataItemBean(dataItem);
        return null;
    }

    /**
     * Linear scan that returns the first grouped-section data item the by-group item indirectly
     * refers to, or null when the array is empty or nothing matches. The by-group item is passed
     * as the first argument and the section item as the second.
     */
    private DataItemBean _findSectionDataItemBean(DataItem byGroupSectionDataItem)
    {
        DataItemBean[] sectionDibs = _byGroupedSection.getResultSetDataItems();
        if (!CommonUtils.isEmpty(sectionDibs))
        {
            for (int i = 0; i < sectionDibs.length; i++)
            {
                DataItemBean sectionDib = sectionDibs[i];
                if (DataUtils.isIndirectReferenceTo(byGroupSectionDataItem,
                        sectionDib.getDataItem()))
                {
                    return sectionDib;
                }
            }
        }
        return null;
    }

    /**
     * Decides from the selected item's format type: 0 defers to the query's
     * RETURN_UNFORMATTED_DATA property and 1 forces true. Any other value, a missing query or
     * selected item, or a resolution failure (logged as a warning) gives false.
     */
    public boolean isUnformattedDataReturned()
    {
        BusinessQuery byGroupQuery = _getByGroupQuery();
        if (byGroupQuery != null)
        {
            try
            {
                DataItem byGroupDataItem = getDataItem();
                SelectedItem iqSelectedItem = DataUtils
                        .findSelectedItem(byGroupDataItem, byGroupQuery
                                .getSelectedItems());
                if (iqSelectedItem == null)
                    return false;
                switch (iqSelectedItem.getFormatType())
                {
                case 0:
                    return byGroupQuery
                            .getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
                case 1:
                    return true;
                default:
                    return false;
                }
            }
            catch (CitationReportException cre)
            {
                getLog().log(Log.WARN, cre);
            }
        }
        return false;
    }

    private BusinessQuery _getByGroupQuery()
    {
        return CitationReport.getBusinessQuery(getByGroupSection());
    }

    /**
     * Orphaned means the by-group no longer lines up with the grouped section: either its variable
     * cannot be resolved, with the failure swallowed here rather than logged, or no section data
     * item is referenced by it.
     */
    boolean isOrphaned()
    {
        DataItem byGroupSectionDataItem;
        try
        {
            byGroupSectionDataItem = getDataItem();
        }
        catch (CitationReportException cre)
        {
            byGroupSectionDataItem = null;
        }
        if (byGroupSectionDataItem == null)
            return true;
        DataItemBean sectionDib = _findSectionDataItemBean(byGroupSectionDataItem);
        return sectionDib == null;
    }

    /**
     * True when the given item indirectly refers to the section data item this by-group matched;
     * an unmatched by-group or a failed resolution gives false.
     */
    public boolean isReferencedBy(DataItemBean dataItem)
    {
        return _isReferencedBy(dataItem.getDataItem());
    }

    private boolean _isReferencedBy(DataItem dataItem)
    {
        try
        {
            DataItemBean sectionDib = getSectionDataItem();
            if (sectionDib == null)
                return false;
            DataItem sectionDi = sectionDib.getDataItem();
            // Here the given item is the referrer and the section item the target, which is the
            // reverse of the order used in _isReferenceTo.
            if (!DataUtils.isIndirectReferenceTo(dataItem, sectionDi))
            {
                return false;
            }
        }
        catch (CitationReportException e)
        {
            getLog().log(Log.WARN, e);
            return false;
        }
        return true;
    }

    /**
     * True when the by-group's own data item indirectly refers to the given item; an unresolved
     * by-group item or a failure gives false.
     */
    public boolean isReferenceTo(DataItemBean dataItem)
    {
        return _isReferenceTo(dataItem.getDataItem());
    }

    private boolean _isReferenceTo(DataItem dataItem)
    {
        try
        {
            DataItem byGroupDataItem = getDataItem();
            if (byGroupDataItem == null
                    || !DataUtils.isIndirectReferenceTo(byGroupDataItem,
                            dataItem))
                return false;
        }
        catch (CitationReportException e)
        {
            getLog().log(Log.WARN, e);
            return false;
        }
        return true;
    }

    /**
     * An unresolved by-group item or a failed resolution is treated as not OLAP, so callers take
     * the plain path.
     */
    boolean isOLAP()
    {
        try
        {
            DataItem dataItem = getDataItem();
            if (dataItem == null)
                return false;
            return DataItemBean.isOLAP(dataItem);
        }
        catch (CitationReportException e)
        {
            getLog().log(Log.WARN, e);
            return false;
        }
    }

    /**
     * Catches any exception, not only CitationReportException, so a null data item also ends in a
     * logged error and the empty string.
     */
    public String getByGroupDataItemLabel()
    {
        String retval = "";
        try
        {
            DataItem dataItem = getDataItem();
            retval = dataItem.getLabel();
        }
        catch (Exception e)
        {
            getLog().log(Log.ERROR, e);
        }
        return retval;
    }

    /**
     * Returns the inter-model id of the by-group item, or the empty string after a logged
     * resolution error.
     */
    public String getID()
    {
        String retval = "";
        try
        {
            DataItem dataItem = getDataItem();
            retval = DataUtils.getInterModelID(dataItem);
        }
        catch (CitationReportException e)
        {
            getLog().log(Log.ERROR, e);
        }
        return retval;
    }

    /**
     * Only the exact value "after" counts as enabled; any other break setting, including null,
     * reads as disabled.
     */
    public boolean isPageBreakEnabled()
    {
        ByGroupSection bgSection = getByGroupSection();
        return "after".equals(bgSection.getBreak());
    }

    public void setPageBreakEnabled(boolean enable)
    {
        ByGroupSection bgSection = getByGroupSection();
        // Disabling writes "no" rather than clearing the attribute, so a later read sees a value
        // other than "after".
        String setting = enable ? "after" : "no";
        bgSection.setBreak(setting);
    }

    /**
     * Only the first header visual element is inspected, and only when it is a Text; labels in
     * later elements are not seen.
     */
    public boolean isShowDataLabels()
    {
        ByGroupSection byGroupSection = getByGroupSection();
        Header header = byGroupSection.getHeader();
        if (header != null)
        {
            List headerVEs = header.getVisualElements();
            if (!CommonUtils.isEmpty(headerVEs))
            {
                VisualElement firstHeaderElement = (VisualElement) headerVEs.get(0);
                if (firstHeaderElement instanceof Text)
                    return _isShowDataLabels((RichTextInterface) firstHeaderElement);
            }
        }
        return false;
    }

    /**
     * Depth-first walk of the rich-text tree that stops at the first Expression whose item is
     * "VariableLabel". An element that is both an Expression and a container is checked both ways.
     */
    private static boolean _isShowDataLabels(RichTextInterface text)
    {
        List components = text.getRichTextElements();
        if (!CommonUtils.isEmpty(components))
        {
            for (int i = 0; i < components.size(); i++)
            {
                RichTextElementInterface component = (RichTextElementInterface) components
                        .get(i);
                if (component instanceof Expression)
                {
                    Expression expression = (Expression) component;
                    if ("VariableLabel".equals(expression.getItem()))
                        return true;
                }
                if (component instanceof RichTextInterface)
                {
                    if (_isShowDataLabels((RichTextInterface)component))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects from every Text header element, unlike isShowDataLabels, which reads only the
     * first. The immutable Collections.EMPTY_LIST comes back only when no Text header element
     * exists; otherwise the list from CommonUtils.nonNull is returned, possibly empty.
     */
    public List getDisplayedSectionMeasures()
    {
        List outItems = null;
        ByGroupSection byGroupSection = getByGroupSection();
        Header header = byGroupSection.getHeader();
        if (header != null)
        {
            List headerVEs = header.getVisualElements();
            if (!CommonUtils.isEmpty(headerVEs))
            {
                int veCount = headerVEs.size();
                for (int e = 0; e < veCount; e++)
                {
                    VisualElement headerComponent = (VisualElement) headerVEs.get(e);
                    if (headerComponent instanceof Text)
                    {
                        outItems = CommonUtils.nonNull(outItems);
                        _accummulateDisplayedMeasures((Text)headerComponent, outItems);
                    }
                }
            }
        }
        return (outItems == null) ? Collections.EMPTY_LIST : outItems;
    }
    
    /**
     * Only direct Span children of the Text are searched; expressions placed directly in the Text
     * are ignored.
     */
    private void _accummulateDisplayedMeasures(Text text, List measures)
    {
        List textComponents = text.getRichTextElements();
        for (int i = 0; i < textComponents.size();i++)
        {
            RichTextElementInterface textComponent = (RichTextElementInterface)textComponents.get(i);
            if (textComponent instanceof Span)
            {
                extractDisplayedMeasures((Span)textComponent, measures);
            }
        }
    }
    
    /**
     * Within one span, leading "VariableLabel" expressions are skipped, and the first other
     * expression is taken as the by-group variable's own value and not collected. Each later
     * non-label expression is resolved to a section data item and added. For example, [Label,
     * Value(region), Label, Value(sales)] adds only the item behind sales.
     */
    private void extractDisplayedMeasures(Span span, List measures)
    {
        List elements = span.getRichTextElements();
        boolean firstNonLabelExpressionEncountered = false;
        for (int i = 0; i < elements.size(); i++)
        {
            RichTextElementInterface element = (RichTextElementInterface)elements.get(i);
            if (element instanceof Expression)
            {
                Expression expression = (Expression)element;
                if (!firstNonLabelExpressionEncountered)
                {
                    // skip special expression "VariableLabel" as long as
                    // it remains before actual variable value expression
                    if (!"VariableLabel".equals(expression.getItem()))
                    {
                        // the first displayed variable value expression has been encountered
                        // process the expression in the next iteration.
                        firstNonLabelExpressionEncountered = true;
                    }
                }
                else
                {
                    if (expression.getItem().equals("VariableLabel"))
                    {
                        // label expressions after the variable value expression are
                        // filtered out.
                        continue;
                    }
                    // probably, value expression of one more variable ... note the variable.
                    try {
                        // A null result (no dynamic text data) is skipped; resolution failures
                        // are logged and that expression is skipped.
                        DataItem sectionDataItem = getSectionDataItem(expression.getExpression());                        
                        if (sectionDataItem != null)
                            measures.add(sectionDataItem);
                    }
                    catch (MetadataException me)
                    {
                        getLog().log(Log.WARN, me);
                    }
                }
            }
        }                
    }
    
    /**
     * Returns the data element of the first "VariableValue" expression, found in a Span of the
     * first header Text, whose expression text resolves within its data's business query to a
     * measure; returns null when none does.
     */
    static DataElement getDynamicTextData(ByGroupSection byGroup)
    {
        Header header = byGroup.getHeader();
        if (header != null)
        {
            List headerVEs = header.getVisualElements();
            if (!CommonUtils.isEmpty(headerVEs))
            {
                VisualElement ve = (VisualElement)headerVEs.get(0);
                if (ve instanceof Text)
                {
                    List elements = ((Text)ve).getRichTextElements();
                    for (int i = 0; i < elements.size(); i++)
                    {
                        RichTextElementInterface element = (RichTextElementInterface)elements.get(i);
                        if (element instanceof Span)
                        {
                            // The span's children are walked through their own list, so the outer
                            // loop keeps iterating over the Text's elements.
                            List spanElements = ((Span)element).getRichTextElements();
                            for (int j = 0; j < spanElements.size(); j++)
                            {
                                element = (RichTextElementInterface)spanElements.get(j);
                                if (element instanceof Expression)
                                {
                                    Expression textExpression = (Expression)element;
                                    String expressionKey = textExpression.getItem();
                                    if ("VariableValue".equals(expressionKey))
                                    {
                                        if (!CommonUtils.isEmpty(textExpression.getExpression()))
                                        {
                                            DataElement dataReference = textExpression.getData();
                                            try
                                            {
                                               // A missing query, an unresolvable or non-measure
                                               // item, or a MetadataException each moves on to the
                                               // next span element rather than ending the search.
                                               BusinessQuery bq = CitationReport.getBusinessQuery(dataReference);
                                               if (bq  == null)
                                                   continue;
                                               DataItem dataItem = DataUtils.getDataItem(textExpression.getExpression(), bq);
                                               if (dataItem == null || !DataItemBean.isMeasure(dataItem))
                                                   continue;
                                               return dataReference;
                                          }
                                          catch (MetadataException me)
                                          {
                                              // unresolvable expressions are skipped
                                          }
                                        }
                                    }
                                }
                            }
                        }
                    }  
                }             
            }
        }
        return null;
    }

    /**
     * Resolves a result-set id against the result items of the query behind the header's dynamic
     * text data, then climbs to the root data-selection ancestor of the item found.
     */
    DataItem getSectionDataItem(String resultSetID)
        throws MetadataException
    {
        // determine parent
        BusinessQuery dynamicTextQuery = CitationReport.getBusinessQuery(getDynamicTextData(getByGroupSection()));
        // Without dynamic text data there is no query to search, and null is returned.
        if (dynamicTextQuery == null)
            return null;
        DataItem childDataItem = DataUtils.findDataItemByResultSetId(resultSetID, dynamicTextQuery.getResultItems());
        return DataItemWrapper.getRootDataSelectionAncestor(childDataItem);
    }

    /**
     * Builds the comparison key from the grouped section's matched data item, not the by-group
     * item itself. An OLAP section item yields an OLAPByGroupIdentifier that also carries the
     * by-group item's starting level name; otherwise a plain identifier keyed only on the section
     * item is returned.
     */
    ByGroupIdentifiers.ByGroupIdentifier toIdentifier()
            throws CitationReportException
    {
        DataItemBean sectionDataItem = getSectionDataItem();
        if (sectionDataItem.isOLAP())
        {
            try
            {
                DataItem byGroupDataItem = getDataItem();
                String levelUniqueName = byGroupDataItem.getStartingLevelName();
                ByGroupIdentifiers.OLAPByGroupIdentifier identifier = new ByGroupIdentifiers.OLAPByGroupIdentifier();
                identifier.setSectionDataItem(sectionDataItem.getDataItem());
                identifier.setLevelName(levelUniqueName);
                return identifier;
            }
            catch (MetadataException me)
            {
                // A metadata failure while reading the level name is rethrown as
                // CitationReportException, matching the exception getDataItem already declares.
                throw new CitationReportException(me, me.getMessage());
            }
        }
        else
        {
            ByGroupIdentifiers.ByGroupIdentifier identifier = new ByGroupIdentifiers.ByGroupIdentifier();
            identifier.setSectionDataItem(sectionDataItem.getDataItem());
            return identifier;
        }
    }
}
