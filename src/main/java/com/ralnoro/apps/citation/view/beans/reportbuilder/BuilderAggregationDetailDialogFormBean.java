package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The BuilderAggregationDetailDialogFormBean is used by the detail view of the
 * aggregate dialog in the ReportBuilder.
 */
public class BuilderAggregationDetailDialogFormBean extends ActionForm
{
    // /////////////////////////////////////////////////////////////////////////
    // METHOD: Constants
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Group aggregation detailing summary groups.
     */
    public static final String GROUP_SUMMARY = "summary";

    /**
     * Group type detailing all items.
     */
    public static final String GROUP_ALL = "all";

    /**
     * Group aggregation detailing listings of data.
     */
    public static final String GROUP_LIST = "list";

    /**
     * Data item delimiter for the order list.
     */
    public static final String ORDER_DELIMITER = ",";

    /**
     * Item value indicating no aggregation type value.
     */
    public static final String NO_AGGREGATION_TYPE = "";

    /**
     * Item value indicating an unknown aggregation type value. A case of an
     * aggregation metadata is not available.
     */
    public static final String UNKNOWN_AGGREGATION_TYPE = "<unknown>";

    /**
     * Item value indicating no category type value.
     */
    public static final String NO_CATEGORY_TYPE = "";

    /**
     * Item value indicating an unknown category type value. A case of a
     * category metadata is not available.
     */
    public static final String UNKNOWN_CATEGORY_TYPE = "<unknown>";

    // /////////////////////////////////////////////////////////////////////////
    // METHOD: Instance members
    // /////////////////////////////////////////////////////////////////////////

    private CitationSection _section = null;
    /**
     * Set by initialize; it stays false when the section has no ROLAP table or the metadata lookup
     * fails.
     */
    private boolean _sectionHasCrosstab = false;
    /**
     * Captured once by initialize and used for every function lookup in this form.
     */
    ServerProperties _serverProperties = null;

    /**
     * An array of measure aggregation types for the data items of the section
     * whose aggregations this bean is modifying. This variable is null until
     * it is initialized or explicitly set.
     *
     * @see #_aggregationTypes
     */
    private String[] _measureAggregationTypes = null;

    /**
     * A representation of the aggregations of the base data items for the
     * current set of data items. It is always offered as one of the possible
     * aggregations of an item.
     */
    private String[] _originalMeasureAggregationTypes = null;

    /**
     * An array of item category aggregation types that are valid for the type
     * of item. For example measures can have any allowable measure aggregation
     * measure type, but category items can be either a count of distinct
     * values or just values to group on. If the item does not support a
     * category type, this value will contain the empty string literal to
     * indicate that there is no category type selection for the item.
     */
    private String[] _itemCategoryTypes = null;

    /**
     * The group type to aggregate on, which defaults to summaries.
     */
    private String _queryAggregationType = GROUP_SUMMARY;

    /**
     * The list of aggregation types that are currently being tested against.
     * While it is null, the data comes from DataUtils.getAggregationTypes().
     */
    private String[] _aggregationTypes = null;

    /**
     * The list of category types that can be valid for a category type data
     * item. While it is null, the data comes from DataUtils.getCategoryTypes().
     */
    private String[] _categoryTypes = null;

    // /////////////////////////////////////////////////////////////////////////
    // METHOD: Public methods
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Gets the list of aggregations that can be set for each data item.
     *
     * @return The list of aggregation types as a string array.
     */
    public String[] getAggregationTypes()
    {
        // The explicit list overrides the DataUtils default only after it has been set; null
        // always falls back to the default.
        if (_aggregationTypes == null)
        {
            return DataUtils.getAggregationTypes();
        }

        return _aggregationTypes;
    }

    /**
     * Gets an element in the list of aggregations that can be set for each data
     * item.
     *
     * @param index
     *            the index of the element in the list.
     *
     * @return The aggregation type at index.
     */
    public String getAggregationTypeList(int index)
    {
        // The index must be within the current list, which may be the DataUtils default.
        return getAggregationTypes()[index];
    }

    /**
     * Gets the list of aggregations that can be set for each data item.
     *
     * @return The list of aggregation types as a list.
     */
    public List getAggregationTypeList()
    {
        // The returned list is backed by the array, so it has a fixed size.
        return Arrays.asList(getAggregationTypes());
    }

    /**
     * Gets the list of category types that can be set for each data item.
     *
     * @return The list of category types as a string array.
     */
    public String[] getCategoryTypes()
    {
        // As with aggregation types, a null list falls back to the DataUtils default.
        if (_categoryTypes == null)
        {
            return DataUtils.getCategoryTypes();
        }

        return _categoryTypes;
    }

    /**
     * Gets an element in the list of category types that can be set for each
     * data item.
     *
     * @param index
     *            the index of the element in the list.
     *
     * @return The category type at index.
     */
    public String getCategoryTypeList(int index)
    {
        return getCategoryTypes()[index];
    }

    /**
     * Gets the list of category types that can be set for each data item.
     *
     * @return The list of category types as a list.
     */
    public List getCategoryTypeList()
    {
        return Arrays.asList(getCategoryTypes());
    }

    /**
     * Sets the group type to aggregate on.
     *
     * @param groupType
     *            the type of the group.
     */
    public void setGroupType(String groupType)
    {
        _queryAggregationType = groupType;
    }

    /**
     * Gets the group type to aggregate on.
     *
     * @return The type of the group.
     */
    public String getGroupType()
    {
        return _queryAggregationType;
    }

    /**
     * Gets the array of measure aggregation types.
     *
     * @return The list of measure aggregation types.
     *
     * @see #_measureAggregationTypes
     */
    public String[] getMeasureAggregationTypes()
    {
        return _measureAggregationTypes;
    }

    /**
     * Gets the aggregations that can be chosen for the data item at the given
     * index, always including its original and current aggregation.
     *
     * @param di
     *            the index of the data item.
     *
     * @return The list of possible aggregation types.
     */
    public List getPossibleAggregations (int di)
    {
        // The index must be valid both for the section's result set items and for the two arrays
        // built by initialize, which are sized to the same item count.
        DataItemBean[] items = _section.getResultSetDataItems();
        DataItemBean dib = items[di];

        // Crosstab filtering is applied only when the section has a ROLAP table and this item is
        // ROLAP aggregated; otherwise every enabled aggregation is offered.
        boolean tryToHelpCrosstabs = _sectionHasCrosstab &&
                dib.isROLAPAggregated();

        // The order of the result is enabled types in list order, then the original, then the
        // current; duplicates are avoided by the contains checks.
        List possible = new ArrayList(6);

        for (int n=0; n < getAggregationTypes().length; n++)
        {
            String agg = getAggregationTypes()[n];

            if (dib.isAggregationEnabled(agg) &&
                    ((!tryToHelpCrosstabs || okayForCrosstab (dib, agg)) ))
                possible.add (agg);
        }
        // The item's original aggregation is added even if not enabled, so the user can always
        // return to it, unless it is not valid for the crosstab.
        String theDefault = _originalMeasureAggregationTypes[di];
        if (!possible.contains (theDefault))
            if ((!tryToHelpCrosstabs || okayForCrosstab (dib, theDefault)) )
                possible.add (theDefault);

        // The current value is added without any crosstab check so the list always contains the
        // selection already stored in the form.
        String current = _measureAggregationTypes[di];
        if (!possible.contains (current))
                possible.add (current);
        return possible;
    }

    /**
     * Checks whether the named aggregation is a valid ROLAP aggregation for
     * the data item.
     */
     boolean okayForCrosstab (DataItemBean dib, String functionName)
    {
        // The check uses the DataItem of the bean together with the server function found for the
        // name, which may be null for an unknown name.
        DataItem di = dib.getDataItem();
        Function function = findFunctionFromName(functionName);
        return DataRetrievalUtil.isValidROLAPAggregation(di, function);
    }


    /**
     * Gets a measure aggregation type at index.
     *
     * @param index
     *            the index of the element in the list.
     *
     * @return The measure aggregation type.
     */
    public String getMeasureAggregationTypes(int index)
    {
        return _measureAggregationTypes[index];
    }

    /**
     * Sets the measure aggregation type list.
     *
     * @param values
     *            the list of string values to set.
     */
    public void setMeasureAggregationTypes(String[] values)
    {
        _measureAggregationTypes = values;
    }

    /**
     * Sets the measure aggregation type at index.
     *
     * @param index
     *            the index of the element in the list.
     * @param value
     *            the measure aggregation type to set.
     */
    public void setMeasureAggregationTypes(int index, String value)
    {
        _measureAggregationTypes[index] = value;
    }

    /**
     * Gets the array of original measure aggregation types.
     *
     * @return The list of original measure aggregation types.
     *
     * @see #_originalMeasureAggregationTypes
     */
    public String[] getOriginalMeasureAggregationTypes()
    {
        return _originalMeasureAggregationTypes;
    }

    /**
     * Gets an original measure aggregation types at index.
     *
     * @param index
     *            the index of the element in the list.
     *
     * @return The measure aggregation type.
     */
    public String getOrginalMeasureAggregationTypes(int index)
    {
        return _originalMeasureAggregationTypes[index];
    }

    /**
     * Sets the original measure aggregation types list.
     *
     * @param values
     *            the list of original string values to set.
     */
    public void setOriginalMeasureAggregationTypes(String[] values)
    {
        _originalMeasureAggregationTypes = values;
    }

    /**
     * Sets the original measure aggregation type at index.
     *
     * @param index
     *            the index of the element in the list.
     * @param value
     *            the original measure aggregation type to set.
     */
    public void setOriginalMeasureAggregationTypes(int index, String value)
    {
        _originalMeasureAggregationTypes[index] = value;
    }

    /**
     * Gets the array of item category aggregation types.
     *
     * @return The list of item category aggregation types.
     *
     * @see #_itemCategoryTypes
     */
    public String[] getItemCategoryTypes()
    {
        return _itemCategoryTypes;
    }

    /**
     * Gets a item category aggregation type at index.
     *
     * @param index
     *            the index of the element in the list.
     *
     * @return The item category aggregation type.
     */
    public String getItemCategoryTypes(int index)
    {
        return _itemCategoryTypes[index];
    }

    /**
     * Sets the item category aggregation type list.
     *
     * @param values
     *            the list of string values to set.
     */
    public void setItemCategoryTypes(String[] values)
    {
        _itemCategoryTypes = values;
    }

    /**
     * Sets the item category aggregation type at index.
     *
     * @param index
     *            the index of the element in the list.
     * @param value
     *            the item category type to set.
     */
    public void setItemCategoryTypes(int index, String value)
    {
        _itemCategoryTypes[index] = value;
    }

    /**
     * Maps a section aggregation value to the value that should be set in this
     * form.
     *
     * @param sectionAggregation
     *            the aggregation value from a valid section.
     *
     * @return A string representing the equivalent aggregation value to be
     *         stored in this form.
     */
    private static String _mapSectionAggregationToFormAggregation(
            int sectionAggregation)
    {
        String retval;

        switch (sectionAggregation)
        {
        // Section value 0 means all items and 1 means listing; every other value is treated as a
        // summary.
        case 0:
            retval = GROUP_ALL;
            break;

        case 1:
            retval = GROUP_LIST;
            break;

        default:
            retval = GROUP_SUMMARY;
            break;
        }

        return retval;
    }

    /**
     * Maps a form aggregation value to a value that should be set in the
     * section for aggregating the data.
     *
     * @param formAggregation
     *            the aggregation value from a valid form.
     *
     * @return An integer representing the equivalent aggregation value to be
     *         stored in the section.
     */
    private static int _mapFormAggregationToSectionAggregation(
            String formAggregation)
    {
        int retval;

        // Any value other than "list" or "all", including null, maps to 2, the summary value.
        if (GROUP_LIST.equals(formAggregation))
        {
            retval = 1;
        }
        else
        {
            if (GROUP_ALL.equals(formAggregation))
            {
                retval = 0;
            }
            else
            {
                retval = 2;
            }
        }

        return retval;
    }

     /**
     * Initializes the form to use the specified section.
     *
     * @param section
     *            the section used to initialize the form.
     */
    public void initialize (CitationSection section)  {
        _section = section;

        // Crosstab detection and server properties are gathered together; if the metadata lookup
        // fails, both stay at their defaults and later lookups run without server properties.
        try {
          _sectionHasCrosstab = _section.isROLAPTableExist();
          _serverProperties = section.getDataModel ().getDataSourceInformationMap ().
            getServerProperties ();

        } catch (MetadataException mde) {
        }

        // The section's integer query aggregation maps 0 to "all", 1 to "list" and anything else
        // to "summary"; commit maps it back the same way, so a value such as 2 round-trips as
        // "summary".
        _queryAggregationType = _mapSectionAggregationToFormAggregation(
                section.getQueryAggregation());

        DataItemBean[] items = section.getResultSetDataItems();

        DataItem dataItem = null;


        // With no result set items the three arrays keep their prior values, which are null on a
        // fresh form.
        if (items != null)
        {
            _measureAggregationTypes = new String[items.length];
            _originalMeasureAggregationTypes = new String[items.length];
            _itemCategoryTypes = new String[items.length];

            for (int i = 0; i < items.length; i++)
            {
                dataItem = items[i].getDataItem();
                // Measure detection and the original aggregation come from the base item, so a
                // reference to a measure is handled as a measure and its base aggregation is the
                // one offered as original.
                DataItem baseDataItem = dataItem;
                if (baseDataItem instanceof DataItemReference)
                {
                    baseDataItem = ((DataItemReference)baseDataItem).getBaseDataItem();
                }
                if (DataItemBean.isMeasure(baseDataItem))
                {
                    // Handle measure items, set the aggregation types to unknown
                    // unless they are set.
                    _measureAggregationTypes[i] = UNKNOWN_AGGREGATION_TYPE;
                    _originalMeasureAggregationTypes[i] = UNKNOWN_AGGREGATION_TYPE;

                    Function aggregationType = dataItem.getAggregationType();
                    Function baseAggregationType = baseDataItem.getAggregationType();
                    if (aggregationType != null)
                    {
                        _measureAggregationTypes[i] = getAggregationStringFromFunction(aggregationType, items[i]);
                        _originalMeasureAggregationTypes[i] = getAggregationStringFromFunction(baseAggregationType, items[i]);
                        _itemCategoryTypes[i] = NO_CATEGORY_TYPE;
                    }
                }
                else
                {
                    // Handle the category type items.
                    if (!section.getResultSetDataItem(i).isHierarchy())
                    {
                        // A non-hierarchy category item is "<unknown>" unless it is used as a
                        // category ("group") or as a count distinct aggregate ("distinct").
                        _itemCategoryTypes[i] = UNKNOWN_CATEGORY_TYPE;

                        if (dataItem.getUsage() == DataItemActionType.USAGE_CATEGORY)
                        {
                            _itemCategoryTypes[i] = "group";

                        }
                        else if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE &&
                                dataItem.getAggregationType().getFunctionNameID() ==
                                FunctionNameID.COUNT_DISTINCT)
                        {
                            _itemCategoryTypes[i] = "distinct";

                        }
                        _measureAggregationTypes[i] = NO_AGGREGATION_TYPE;
                        _originalMeasureAggregationTypes[i] = NO_AGGREGATION_TYPE;
                    }
                    else
                    {
                        _itemCategoryTypes[i] = NO_CATEGORY_TYPE;
                        _measureAggregationTypes[i] = NO_AGGREGATION_TYPE;
                        _originalMeasureAggregationTypes[i] = NO_AGGREGATION_TYPE;
                    }
                }
            }
        }
    }


    /**
     * Maps an aggregation function to the aggregation string shown in the form.
     */
    private String getAggregationStringFromFunction(Function aggregationType, DataItemBean dib)
    {
        // The empty default is returned only on paths that never reach an assignment below; every
        // branch shown sets a value.
        String aggregationString = NO_AGGREGATION_TYPE;

        String token = aggregationType.getNameID();

        // The server name ids freq, freqdistinct, mean and meandistinct are turned into the labels
        // the form offers, so "mean" shows as "Avg"; any other name id passes through unchanged.
        if ("freq".equalsIgnoreCase(token))
        {
            token = "Count";
        }
        else if ("freqdistinct".equalsIgnoreCase(token))
        {
            token = "CountDistinct";
        }
        else if ("mean".equalsIgnoreCase(token))
        {
            token = "Avg";
        }
        else if ("meandistinct".equalsIgnoreCase(token))
        {
            token = "AvgDistinct";
        }

        // We need to be sure to treat a String as really a Count and not a Sum.
        if ("CharacterFormat".equals(dib.getFormatType()))
        {
            // if a character field please use the function stuff...
            aggregationString = "Count";
            try
            {
                // Identity comparison works here because the server properties hand back the same
                // Function object for a name id, so a character field whose function is the
                // count-distinct one becomes "CountDistinct" and one whose function is freq keeps
                // the mapped token "Count"; any other function on a character field still shows as
                // plain "Count".
                if (aggregationType == _serverProperties.getFunctionByNameID(FunctionNameID.COUNT_DISTINCT))
                {
                    aggregationString += "Distinct";
                }
                else if (aggregationType == _serverProperties.getFunctionByNameID(FunctionNameID.FREQ))
                {
                    aggregationString = token;
                }
            }
            catch (Exception ex)
            { // if we get an exception, lets just return the aggregation string
                // that will have something reasonable either containing count
                // or nothing at all...
            }
        }
        else
        {
            aggregationString = token;
        }
        return aggregationString;
    }

    /**
     * Commits these changes to the saved document.
     *
     * @throws Exception
     *             if the section or its data items could not be updated.
     */
    public void commit() throws Exception
    {
        // Commit needs initialize to have run; the arrays it reads are indexed by the same result
        // set order that initialize used.
        if (_section == null)
        {
            throw new IllegalStateException(
                    "CODING ERROR: < _section must be non-null >");
        }

        // The query aggregation is written first, and category types are applied only when the
        // form asks for summaries.
        _section.updateQueryAggregation(_mapFormAggregationToSectionAggregation(_queryAggregationType));

        boolean summary = GROUP_SUMMARY.equals(_queryAggregationType);

        ServerProperties srvProps = _section.getDataModel().getDataSourceInformationMap().getServerProperties();

        int dataItemCount = _section.getResultSetDataItemCount();
        DataItemBean dib = null;
        String measureType = null;
        String categoryType = null;

        boolean newItemsForCrosstab = false;
        List measuresNotSummarizable = new ArrayList ();

        for (int i = 0; i < dataItemCount; i++)
        {
            dib = _section.getResultSetDataItem(i);
            if (dib.isMeasure())
            {
                // Handle the measures.
                measureType = _measureAggregationTypes[i];

                if (setAggregationType(dib, measureType))
                 newItemsForCrosstab=true;

                // Measures that cannot be summarized are collected so they can be removed from
                // list tables below.
                if (!DataRetrievalUtil.isItemToSummarize(dib.getDataItem()))
                     measuresNotSummarizable.add(dib);

            }
            else if (summary)
            {
                // Handle the categorically grouped items.
                categoryType = _itemCategoryTypes[i];
                setCategoryType (dib.getDataItem(), categoryType, srvProps);
            }
            if (_sectionHasCrosstab && newItemsForCrosstab)
                    promoteItemsToCrosstabs ();

            //set non summarizable measures to unused if they are in a report that is a list
            //
            if (!measuresNotSummarizable.isEmpty ())
            {
                CitationTable table = null;
                for (int j=0; j < _section.getVisualElements ().size(); j++)
                {
                    if (_section.getVisualElements ().get(j) instanceof CitationTable)
                    {
                        table = (CitationTable)  _section.getVisualElements ().get(j);
                        // Crosstabs are left alone; only plain tables drop the references to those
                        // measures.
                        if (!table.isCrosstab())  //leave alone if crosstab
                            table.testRemoveReferencingPOTs (measuresNotSummarizable, true);
                    }
                }
            }
        }
    }


    /**
     * returns true if the function is additive
     * @param functionID
     *            the function name id to check, may be null.
     * @return true if the function is an additive statistic.
     */
    static boolean additiveStatistic (FunctionNameID functionID)
    {
        boolean additiveStatistic = false;

        if (functionID != null) {
          // Sum, count, freq, n and the internal additive aggregation are treated as additive; a
          // null id is never additive.
          additiveStatistic = functionID.equals (FunctionNameID.SUM) ||
                  functionID.equals (FunctionNameID.COUNT) ||
                  functionID.equals (FunctionNameID.FREQ) ||
                  functionID.equals (FunctionNameID.N) ||
                  functionID.equals (FunctionNameID.INTERNAL_AGGREGATION_ADDITIVE);
        }

        return additiveStatistic;

    }

    /**
     * Promotes unused items to hidden in every crosstab of the section.
     */
    void promoteItemsToCrosstabs()
    {

        List ves = _section.getVisualElements();
        for (Iterator it = ves.iterator(); it.hasNext();)
        {
             CitationVisualElement ve = (CitationVisualElement) it.next();
             if (ve instanceof CitationTable)
             {
                 CitationTable tab = (CitationTable) ve;
                 if (tab.isCrosstab())
                 {
                     try
                     {
                         // A failure in one crosstab is ignored so the remaining crosstabs still
                         // get their unused items promoted.
                         tab.promoteUnusedItemsToHidden();
                     } catch (CitationReportException cre)
                     {
                     }

                 }
             }
        }
    }

    /**
     * Determines whether the query is valid using the {@link
         * DataSelection#isValid}method.
     * @return true if the section has a data selection and it is valid.
     */
    public boolean isQueryValid()
    {
        // Without a data selection the query is reported as invalid rather than failing.
        DataSelection ds = _section.getDataSelection();
        if (ds == null)
            return false;
        else
            return ds.isValid();
    }

   /**
    * Returns the list of invalid dataitems and the reasons why they
    * are not valid.
    * @return the reasons why the dataitems are not valid
    */
    public List getReasonsQueryNotValid()
    {
        // Unlike isQueryValid, this assumes the section has a data selection.
        return _section.getDataSelection().getReasonsNotValid();
    }

    /**
     * Sets the aggregation type on the data item to the specified aggregation
     * type if it is valid for aggregations and not the current aggregation
     * type.
     *
     * @param dib
     *      the data item to set the aggregation type on
     * @param aggregationType
     *      the aggregation type to set
     *
     * @return true if the item was not ROLAP aggregated and the new
     *      aggregation is valid for crosstabs.
     */
    private boolean setAggregationType(DataItemBean dib, String aggregationType) throws MetadataException
    {
        DataItem dataItem = dib.getDataItem();

        Function function = findFunctionFromName (aggregationType);
        Function oldFunction = dataItem.getAggregationType();

        if (function != null)
        {
            // A reference comparison is enough here because functions come from the same server
            // properties; when the function is unchanged nothing is written and false is returned.
            if (function != oldFunction)
            {
                 // This is computed before the new type is set so it reflects the item's state
                 // before the change: true only when an item not yet ROLAP aggregated becomes
                 // valid for a crosstab.
                 boolean ret = !dib.isROLAPAggregated() && okayForCrosstab(dib, aggregationType);

                dataItem.setAggregationType(function);
                //since we might be changing it to a number from a String type...
                //we need to set the format to properly display...
                dib.verifyFormat();

                return ret;


             }

            }
        // An unknown aggregation name with no matching function leaves the item untouched and
        // reports no crosstab change.
        return false;
    }

    /**
     * Looks up the server function for an aggregation name, falling back to a
     * lookup by function id.
     */
    private Function findFunctionFromName (String aggregationType)
    {
        FunctionNameID functionNameID = null;
         // Only these exact, case-sensitive labels map to fixed function ids; the form's "Count"
         // maps to COUNT, while "CountDistinct" and other labels fall through to a lookup by id.
         if ("Avg".equals(aggregationType))
         {
             functionNameID = FunctionNameID.AVG;
         }
         else if ("Sum".equals(aggregationType))
         {
             functionNameID = FunctionNameID.SUM;
         }
         else if ("Min".equals(aggregationType))
         {
             functionNameID = FunctionNameID.MIN;
         }
         else if ("Max".equals(aggregationType))
         {
             functionNameID = FunctionNameID.MAX;
         }
         else if ("Count".equals(aggregationType))
         {
             functionNameID = FunctionNameID.COUNT;
         }
         else if ("distinct".equals(aggregationType))
         {
             functionNameID = FunctionNameID.COUNT_DISTINCT;
         }
         else if ("n".equals(aggregationType))
         {
             functionNameID = FunctionNameID.N;
         }
         else if ("length".equals(aggregationType))
         {
             functionNameID = FunctionNameID.LENGTH;
         }
         else if ("freq".equals(aggregationType))
         {
             functionNameID = FunctionNameID.FREQ;
         }
         else if ("date".equals(aggregationType))
         {
             functionNameID = FunctionNameID.DATE;
         }
         else if ("datepart".equals(aggregationType))
         {
             functionNameID = FunctionNameID.DATE_PART;
         }
         else if ("datetime".equals(aggregationType))
         {
             functionNameID = FunctionNameID.DATE_TIME;
         }
         else if ("day".equals(aggregationType))
         {
             functionNameID = FunctionNameID.DAY;
         }
         else if ("time".equals(aggregationType))
         {
             functionNameID = FunctionNameID.TIME;
         }
         else if ("timepart".equals(aggregationType))
         {
             functionNameID = FunctionNameID.TIME_PART;
         }
         else if ("today".equals(aggregationType))
         {
             functionNameID = FunctionNameID.TODAY;
         }                  //get the function by name ID...
        // The server properties are the ones captured by initialize, so this lookup relies on
        // initialize having run first.
        if (functionNameID != null)
        {
            return _serverProperties.getFunctionByNameID(functionNameID);
        }
        else
        {
            // Names not listed above are treated as server function ids, so the form value must
            // match an id known to the server properties.
            return _serverProperties.getFunctionByID(aggregationType);
        }
    }


    /**
     * Sets the category type on the data item to the specified category type
     * if it is valid.
     *
     * @param dataItem
     *            the data item to set the category type on.
     * @param categoryType
     *            the category type to set.
     *
     * @throws MetadataException
     *             if the name of the function could not be translated to a
     *             function.
     */
    private void setCategoryType(DataItem dataItem,
            String categoryType,
            ServerProperties serverProperties) throws MetadataException
    {
        FunctionNameID functionNameID = null;

        // Only "group" and "distinct" change the item; any other value, including the empty or
        // unknown markers, leaves usage and aggregation as they were.
        if ("group".equals(categoryType))
        {
            dataItem.setUsage(DataItemActionType.USAGE_CATEGORY);
        }
        else if ("distinct".equals(categoryType))
        {
            dataItem.setUsage(DataItemActionType.USAGE_AGGREGATE);
            functionNameID = FunctionNameID.COUNT_DISTINCT;
        }

        if (functionNameID != null)
        {
            dataItem.setAggregationType(
                    serverProperties.getFunctionByNameID(functionNameID));
            
            // After switching to count distinct the existing format may not fit an integer count,
            // so an invalid format is cleared and the item falls back to no explicit format.
            String format = dataItem.getFormat();
            if (format != null && !dataItem.isValidFormat(format)) {
                dataItem.setFormat(null);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // METHOD: ActionForm overrides
    // /////////////////////////////////////////////////////////////////////////
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request)
    {
        // An empty error set means Struts always accepts the posted values; they are checked only
        // when commit runs.
        ActionErrors errors = new ActionErrors();

        // No validation is performed on the data posted back.

        return errors;
    }

    // /////////////////////////////////////////////////////////////////////////
    // METHOD: Object overrides
    // /////////////////////////////////////////////////////////////////////////
    public String toString()
    {
        // The dump lists the group type, then every measure and category entry by index; null
        // arrays are skipped.
        StringBuffer outStr =
            new StringBuffer(500)
                .append(getClass().getName())
                .append(" Content dump:")
                .append("\n\t")
                .append("Group type\t\t= ").append(_queryAggregationType)
                .append("\n\t");

        String[] types = getMeasureAggregationTypes();
        if (types != null)
        {
            for (int i = 0; i < types.length; i++)
            {
                outStr.append("\tmeasure aggregation type[")
                    .append(i).append("]\t= ").append(types[i])
                    .append("\n\t");
            }
        }

        types = getItemCategoryTypes();
        if (types != null)
        {
            for (int i = 0; i < types.length; i++)
            {
                outStr.append("\tdata category type[")
                .append(i).append("]\t= ").append(types[i])
                .append("\n\t");
            }
        }

        return outStr.toString();
    }

    public CitationSection getSection()
    {
        return _section;
    }
}
