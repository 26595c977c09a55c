package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.BusinessQueryStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettingsProcessor;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.util.LabelValueBean;
import com.ralnoro.apps.citation.util.Log;

/**
 * Filter and rank dialog model for Crosstab view elements.
 *
 * @see BaseFilterRankDialogModel
 */
public class BaseFilterRankDialogModel_Crosstab extends BaseFilterRankDialogModel_ViewElement {

    /**
     * Takes a list of <code>AxisLevelHelper</code> instances and orders
     * them by increasing level depth. The level with the "smallest" level
     * depth is the outermost level, the one with the "greatest" level depth
     * is the one of maximum drilldown depth.
     */
    private static class LevelDepthAxisHelperComparator implements Comparator {
        static LevelDepthAxisHelperComparator INSTANCE = new LevelDepthAxisHelperComparator();
        public int compare(Object o1, Object o2) {
            AxisLevelHelper alh1 = (AxisLevelHelper) o1;
            AxisLevelHelper alh2 = (AxisLevelHelper) o2;
            // Levels of equal depth compare as equal. Collections.sort is stable, so they keep
            // their insertion order.
            if (alh1.levelDepth == alh2.levelDepth) {
                return 0;
            } else if (alh1.levelDepth < alh2.levelDepth) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Internal flag that keeps a reference to the private constructor of
     * the "helper" comparator.
     */
    private static boolean _SILLY_ANALYSIS_REQUIRES_THIS = false;

    private int _visibleMeasureAxisId = -1;
    private List _columnItems = null;
    private List _rowItems = null;
    private DataItem _outerMostColumnCategory = null;
    private DataItem _outerMostRowCategory = null;

    /**
     * Instantiates this object with an empty state. (default constructor)
     */
    public BaseFilterRankDialogModel_Crosstab() {
        // touch the "helper" comparator constructor
        if (_SILLY_ANALYSIS_REQUIRES_THIS) {
            new LevelDepthAxisHelperComparator();
        }
    }

    /**
     * Creates an instance of this object for the supplied view element,
     * its table adapter and session scope manager.
     */
    public BaseFilterRankDialogModel_Crosstab(VisualElement dataViewElement,
                                              MDTableAdapter viewElementAdapter,
                                              SessionScopeManager smgr)
                                                throws FilterRankException {
        super(dataViewElement, viewElementAdapter, smgr);
    }

    /**
     * Returns the adapter associated with this model's visual element as a
     * table adapter.
     *
     * @see BaseFilterRankDialogModel#getViewElementAdapter()
     */
    protected MDTableAdapter getTableAdapter() {
        return (MDTableAdapter) getViewElementAdapter();
    }

    /**
     * Overridden to provide the table adapter's model as an implementation of
     * the <code>OLAPDataSetInterface</code>.
     *
     * @see com.ralnoro.storage.olap.OLAPDataSetInterface
     * @see BaseFilterRankDialogModel#getViewElementAdapter()
     */
    protected OLAPDataSetInterface getQueryProvider() {
        OLAPDataSetInterface queryProvider = null;

        MDTableAdapter tAdapter = getTableAdapter();
        if (tAdapter != null) {
            queryProvider = tAdapter.getTableModelAdapter();
        }

        return queryProvider;
    }

    /**
     * Returns the outermost column category DataItem.
     *
     * @return the outermost column category DataItem.
     */
    protected DataItem getOutermostColumnCategory() {
        return _outerMostColumnCategory;
    }

    /**
     * Returns the outermost row category DataItem.
     *
     * @return the outermost row category DataItem.
     */
    protected DataItem getOutermostRowCategory() {
        return _outerMostRowCategory;
    }

    /**
     * Returns the list of column axis DataItems curently held by this
     * instance.
     *
     * @return the list of column axis DataItems curently held by this
     *         instance.
     */
    protected List getColumnItems() {
        if (_columnItems == null) {
            _columnItems = new ArrayList();
        }

        return _columnItems;
    }

    /**
     * Returns the list of row axis DataItems curently held by this
     * instance.
     *
     * @return the list of row axis DataItems curently held by this
     *         instance.
     */
    protected List getRowItems() {
        if (_rowItems == null) {
            _rowItems = new ArrayList();
        }

        return _rowItems;
    }

    /**
     * Returns the axis ID indicating which Crosstab axis currently holds the
     * Crosstab ViewElement measure DataItems: 0 for the column axis, 1 for
     * the row axis, or -1 if no axis holds the measures.
     *
     * @return the ID of the axis that possesses the ViewElement's measure
     *         DataItems, or -1 if none of the axis has the measures.
     */
    public int getMeasureAxisId() {
        return _visibleMeasureAxisId;
    }

    /**
     * Returns a boolean indicating whether or not category selection axis
     * for Row/Column measure-based filter settings should be displayed.
     *
     * @return a boolean indicating whether or not category selection axis
     *         for Row/Column measure-based filter settings should be displayed.
     */
    public boolean isRowColumnFilteringAllowed() {
        return getTableAdapter() != null &&
               getMeasureAxisId() != -1;
    }

    /**
     * Returns the measure DataItem whose unique name matches the supplied
     * uniqueName.
     *
     * @return the matching measure DataItem, or null if none matches.
     */
    protected DataItem getMeasureByUniqueName(String uniqueName) {
        int measureCount = getMeasureCount();
        for (int i = 0; i < measureCount; i++) {
            DataItem measure = getMeasure(i);
            try {
                // Measures whose unique name cannot be determined are logged and skipped. A null
                // uniqueName throws a NullPointerException once a measure exists.
                if (uniqueName.equals(FilterRankUtil.getUniqueName(measure))) {
                    return measure;
                }
            } catch (FilterRankException frExc) {
                getLog().log(Log.WARN,
                             getResourceBundle().getString("error.filter.rank.unexpected.exc.unique.txt"),
                             frExc);
            }
        }

        return null;
    }

    /**
     * Overridden to build the viewelement's outermost row/column categories.
     * Also builds data set specific parts of this instance's filter handler
     * model.
     *
     * @throws Exception if building ViewElement specific metadata
     *         fails.
     */
    protected void buildViewElementMetadata() throws Exception
    {
        BusinessQuery    queryDefinition = getQueryDefinition();
        List resultSetItems = queryDefinition.getResultItems();

        _visibleMeasureAxisId = -1;
        _outerMostColumnCategory = null;
        _outerMostRowCategory = null;

        getColumnItems().clear();
        try {
            getColumnItems().addAll( queryDefinition.getResultItems(Role.COLUMN) );
        } catch (Exception exc) {
            getLog().log(Log.ERROR,
                         getResourceBundle().getString( "wrs.view.beans.rankfilter.viewelement.getColumnInfoError.txt") );
        }

        getRowItems().clear();
        try {
            getRowItems().addAll( queryDefinition.getResultItems(Role.ROW) );
       } catch (Exception exc) {
            getLog().log(Log.ERROR,
                         getResourceBundle().getString( "wrs.view.beans.rankfilter.viewelement.getRowInfoError.txt") );

        }

        // The scan stops once both the measure axis and the first category have been found. The
        // first category in axis order is treated as the outermost one.
        Iterator colItemItor = getColumnItems().iterator();
        while (colItemItor.hasNext() &&
               (_visibleMeasureAxisId == -1 || _outerMostColumnCategory == null)) {
            DataItem colItem = (DataItem) colItemItor.next();
            if ( DataItemBean.isMeasure(colItem) ) {
                _visibleMeasureAxisId = 0;
            } else if ( DataItemBean.isCategory(colItem) &&
                        _outerMostColumnCategory == null) {
                    _outerMostColumnCategory = colItem;
            }
        }

        // The row scan runs after the column scan, so when both axes carry measures the row axis
        // (1) wins. If measures were already found on the column axis, this loop only looks for
        // the outermost row category.
        Iterator rowItemItor = getRowItems().iterator();
        while (rowItemItor.hasNext() &&
               (_visibleMeasureAxisId == -1 || _outerMostRowCategory == null)) {
            DataItem rowItem = (DataItem) rowItemItor.next();
            if ( DataItemBean.isMeasure(rowItem) ) {
                _visibleMeasureAxisId = 1;
            } else if ( DataItemBean.isCategory(rowItem) &&
                        _outerMostRowCategory == null) {
                    _outerMostRowCategory = rowItem;
            }
        }

        // The measure list is the shared list held by the base class; it is cleared and refilled
        // in place from all result items, whatever their role.
        List measureList = getMeasureDataItems();
        measureList.clear();

        if (resultSetItems != null) {
            Iterator rsItemItor = resultSetItems.iterator();
            while (rsItemItor.hasNext()) {
                DataItem rsItem = (DataItem) rsItemItor.next();
                if (DataItemBean.isMeasure(rsItem)) {
                    measureList.add(rsItem);
                }
            }
        }

        /* construct the "value qualifier" list
         */
        List valueQualifiers = new ArrayList(3);

        String lvLabel;
        String lvValue;
        // Only one row/column qualifier is offered, for the axis opposite the measures. Measures
        // on rows give "columns", and measures on columns give "rows".
        if (isRowColumnFilteringAllowed()) {
            /* if the measure based filtering functionality is enabled,
             * then provide a drop down entry for row/column based
             * filtering criteria
             */
            if (_visibleMeasureAxisId == 1) {
                lvLabel = getResourceBundle().getString("rankAndFilter.crosstab.value.qualifier.entry.columns.txt");
                lvValue = "VALUE_QUALIFIER_COLUMNS";
            } else {
                lvLabel = getResourceBundle().getString("rankAndFilter.crosstab.value.qualifier.entry.rows.txt");
                lvValue = "VALUE_QUALIFIER_ROWS";
            }

            LabelValueBean lvBean = new LabelValueBean(lvLabel, lvValue);

            valueQualifiers.add(lvBean);
        }

        /* outermost category value qualifier options, if any
         */

        if ( _outerMostColumnCategory != null) {
            String omccId;
            try {
                omccId = _outerMostColumnCategory.getID();
            } catch (Exception exc) {
                // An ID that cannot be read becomes an empty value, so the qualifier entry is
                // still listed.
                omccId = "";
            }
            LabelValueBean lvBean = new LabelValueBean(_outerMostColumnCategory.getLabel(),
                                                       omccId);
            valueQualifiers.add(lvBean);
        }

        if ( _outerMostRowCategory != null) {
            String omrcId;
            try {
                omrcId = _outerMostRowCategory.getID();
            } catch (Exception exc) {
                omrcId = "";
            }
            LabelValueBean lvBean = new LabelValueBean(_outerMostRowCategory.getLabel(),
                                                       omrcId);
            valueQualifiers.add(lvBean);
        }

        LabelValueBean[] vqsAsArray = convertToLabelValueArray(valueQualifiers);
        getMeasureBasedConditionOptions().initializeAvailableValueQualifiers(vqsAsArray);

        // Axis selection failures are only logged. The dialog is still built, keeping whatever
        // axis levels it held before this call.
        try {
            _populateAxisSelectionInfo();
        } catch (Exception exc) {
            getLog().log(Log.WARN, exc);
        }
    }

    /**
     * Builds the row/column and measure selection levels for both the filter and the rank editors
     * from the tuples of the measure axis, defaulting to the column axis when no axis holds
     * measures. A missing table adapter leaves both axis infos as they were.
     */
    private void _populateAxisSelectionInfo()
            throws FilterRankException {
        FilterAxisInfo filterAxisInfo = getMeasureBasedFilterAbstraction().getAxisInfo();
        FilterAxisInfo rankAxisInfo = getMeasureBasedRankAbstraction().getAxisInfo();

        MDTableAdapter tableAdapter = getTableAdapter();
        if (tableAdapter == null) return;

        try {
            OLAPDataSetInterface ds = tableAdapter.getTableModelAdapter();
            ResultSetMetadataInterface rsm = ds.getResultSetMetadata();

            /* Process the table's tuples to collect parts of the unique names
             */
            Map    dataItemTolevelInfoMapping = new HashMap();

            int axisNumber;
            List axisDataItems;

            if (_visibleMeasureAxisId == 1) {
                axisNumber = 1;
                axisDataItems = getRowItems();
            } else {
                axisNumber = 0;
                axisDataItems = getColumnItems();
            }

            // The arguments 0 and -1 request all tuples of the axis, starting from the first one.
            TupleInterface[] axisTuples = rsm.getTuples(axisNumber, 0, -1);
            int axisTupleCount = axisTuples.length;
            for (int tupleIndex = 0; tupleIndex < axisTupleCount; tupleIndex++) {
                TupleElementInterface[] tupleElements = rsm.getElements(axisNumber, tupleIndex, 0, -1);
                for (int tcIndex = 0; tcIndex < tupleElements.length; tcIndex++) {
                    TupleElementInterface tupleElement = tupleElements[tcIndex];

                    // Contextual elements contribute no selectable entry, and elements mapping to
                    // measures, totals or subtotals are skipped below. Only real category members
                    // reach the level helpers.
                    if (tupleElement.isContextual() == false) {
                        String tupleElementLabel = tupleElement.getLabel();
                        String tupleElementUniqueName = tupleElement.getName();

                        DataItem dataItem = getDataItem(tupleElement);

                        /* Make sure that we're not dealing with measures
                         */
                        if (dataItem == null ||
                            DataItemBean.isMeasure(dataItem)) {
                            continue;
                        }

                        TupleElementType teType = tupleElement.getType();
                        if (teType != null) {
                            String teTypeAsStr = teType.toString();

                            if (TupleElementType.MEASURE.toString().equals(teTypeAsStr) ||
                                TupleElementType.TOTAL.toString().equals(teTypeAsStr) ||
                                TupleElementType.SUBTOTAL.toString().equals(teTypeAsStr))  {
                                continue;
                            }
                        }

                        // Helpers are grouped first by DataItem and then by level unique name. An
                        // element is added only once per level, keyed by its unique name, so a
                        // member repeated across many tuples still yields a single entry.
                        List levelHelpers = (List) dataItemTolevelInfoMapping.get(dataItem);
                        if (levelHelpers == null) {
                            levelHelpers = new ArrayList();
                            dataItemTolevelInfoMapping.put(dataItem, levelHelpers);
                        }

                        String levelUniqueName = tupleElement.getUniqueLevelName();
                        AxisLevelHelper levelHelper = null;
                        Iterator levelHelperItor = levelHelpers.iterator();
                        while (levelHelperItor.hasNext()) {
                            AxisLevelHelper alHelper = (AxisLevelHelper) levelHelperItor.next();
                            if (alHelper.levelUniqueName.equals(levelUniqueName)) {
                                levelHelper = alHelper;
                                break;
                            }
                        }

                        if (levelHelper == null) {
                            levelHelper = new AxisLevelHelper();
                            levelHelper.dataItem = dataItem;
                            // This AxisLevel is created on the filter axis info and is not read
                            // again in this method; the filter and rank levels used later are
                            // created separately below.
                            levelHelper.axisLevelAbstraction =
                                    filterAxisInfo.new AxisLevel();
                            levelHelper.levelUniqueName = levelUniqueName;
                            levelHelper.levelDepth = tupleElement.getLevelDepth();
                            levelHelpers.add(levelHelper);
                        }

                        LabelValueBean entryLabelValue = levelHelper.lookupEntryByValue(tupleElementUniqueName);
                        if (entryLabelValue == null) {
                            /* Assuming "raw value" for now
                             */
                            entryLabelValue = new LabelValueBean(tupleElementLabel, tupleElementUniqueName);

                            AxisLevelHelper.AxisLevelHelperEntry alhEntry =
                                    new AxisLevelHelper.AxisLevelHelperEntry();
                            alhEntry.setLabelValue(entryLabelValue);
                            alhEntry.setTupleElement(tupleElement);
                            levelHelper.getLevelEntries().add(alhEntry);
                        }
                    }
                }
            }

            /* Reverse engineer the axis' dataItems' levels
             */
            List axisLevelsForFiltering = new ArrayList(axisDataItems.size());
            List axisLevelsForRanking = new ArrayList(axisDataItems.size());
            Iterator axisDiItor = axisDataItems.iterator();
            while (axisDiItor.hasNext()) {
                DataItem axisDi = (DataItem) axisDiItor.next();
                /* Ignore all but non-measure(-based) data items
                 */
                if ( DataItemBean.isMeasure(axisDi) ) {
                    continue;
                }

                List levelHelpers = (List) dataItemTolevelInfoMapping.get(axisDi);
                if (levelHelpers == null || levelHelpers.isEmpty()) { continue; }

                List aggregateDiEntries;

                int levelHelperCount = levelHelpers.size();
                // When a data item spans several levels, for example after a drilldown, its
                // entries are concatenated from the outermost level inward. Their labels are then
                // qualified with the tuple's preceding members so that equal member names stay
                // distinguishable.
                if (levelHelperCount > 1) {
                    /* Sort the levels in increasing level depth order
                     * (i.e., put the outmost level first, followed by
                     * levels of increasing drill down depth.
                     */
                    Collections.sort(levelHelpers, LevelDepthAxisHelperComparator.INSTANCE);

                    aggregateDiEntries = new ArrayList();
                    Iterator lhItor = levelHelpers.iterator();
                    while (lhItor.hasNext()) {
                        AxisLevelHelper alHelper = (AxisLevelHelper) lhItor.next();
                        List helperEntries = alHelper.getLevelEntries();

                        if (aggregateDiEntries.isEmpty()) {
                            aggregateDiEntries.addAll(helperEntries);
                        } else {
                            Iterator heItor = helperEntries.iterator();
                            while (heItor.hasNext()) {
                                AxisLevelHelper.AxisLevelHelperEntry entry =
                                        (AxisLevelHelper.AxisLevelHelperEntry) heItor.next();
                                aggregateDiEntries.add(entry);
                            }
                        }
                    }

                    _qualifyHelperEntryLabels(aggregateDiEntries);
                } else {
                    aggregateDiEntries = ((AxisLevelHelper)levelHelpers.get(0)).getLevelEntries();
                }

                // The filter and rank levels share the same entry array and therefore the same
                // LabelValueBean objects, so a change to an entry label shows in both editors.
                LabelValueBean[] levelEntries = axisHelperEntriesToLabelValueArray(aggregateDiEntries);

                FilterAxisInfo.AxisLevel axisLevelForFilter = filterAxisInfo.new AxisLevel();
                axisLevelForFilter.setLabel( getResourceBundle().processFormat("rankAndFilter.measure.based.condition.axis.item.selection.label.fmt.txt",
                                                                               axisDi.getLabel()) );
                axisLevelForFilter.setEntries(levelEntries);
                axisLevelsForFiltering.add(axisLevelForFilter);

                FilterAxisInfo.AxisLevel axisLevelForRanking = rankAxisInfo.new AxisLevel();
                axisLevelForRanking.setLabel(axisLevelForFilter.getLabel());
                axisLevelForRanking.setEntries(levelEntries);
                axisLevelsForRanking.add(axisLevelForRanking);
            }

            /*
             * Fetch the active measures to add to Filter/Rank Axis
             *
             */

            AxisLevelHelper filterMeasureHelper = new AxisLevelHelper();
            AxisLevelHelper rankMeasureHelper = new AxisLevelHelper();
            Iterator measureItemItor = getMeasureDataItems().iterator();
            while (measureItemItor.hasNext()) {
                DataItem measureDi = (DataItem) measureItemItor.next();

                // Percent-of-total measures are offered on neither axis.
                if ( DataItemBean.isPercentOfTotal(measureDi) ) {
                    /* Exclude "Percent Of Total" measures */
                    continue;
                }

                String measureId;
                try {
                    measureId = measureDi.getID();
                } catch (Exception exc) {
                    measureId = "";
                }
                LabelValueBean lvBean = new LabelValueBean(measureDi.getLabel(), measureId);
                AxisLevelHelper.AxisLevelHelperEntry measureEntry =
                        new AxisLevelHelper.AxisLevelHelperEntry();
                measureEntry.setLabelValue(lvBean);
                filterMeasureHelper.getLevelEntries().add(measureEntry);
                // The same entry object is added to both helpers, so both measure levels share
                // LabelValueBean instances.
                rankMeasureHelper.getLevelEntries().add(measureEntry);
            }

            /* Add the Measures axis to the axis level abstractions
             */
            String measuresLabel = getResourceBundle().getString("rankAndFilter.measure.based.condition.measure.selection.label.txt");
            FilterAxisInfo.AxisLevel measuresForFilter = filterAxisInfo.new AxisLevel();
            // The measures level is always appended last, after the category levels. A measure
            // axis id of -1 is still installed as the axis id.
            axisLevelsForFiltering.add(measuresForFilter);
            measuresForFilter.setLabel(measuresLabel);
            measuresForFilter.setLevelUniqueName(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
            measuresForFilter.setEntries( axisHelperEntriesToLabelValueArray(filterMeasureHelper.getLevelEntries()) );

            FilterAxisInfo.AxisLevel measuresForRanking = rankAxisInfo.new AxisLevel();
            axisLevelsForRanking.add(measuresForRanking);
            measuresForRanking.setLabel(measuresLabel);
            measuresForRanking.setLevelUniqueName(FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES);
            measuresForRanking.setEntries( axisHelperEntriesToLabelValueArray(rankMeasureHelper.getLevelEntries()) );

            /* Install axis info for filter & rank
             */
            FilterAxisInfo.AxisLevel[] axisLevelsForFilteringAsArray = (FilterAxisInfo.AxisLevel[])
                    axisLevelsForFiltering.toArray(new FilterAxisInfo.AxisLevel[axisLevelsForFiltering.size()]);
            filterAxisInfo.setAxisId(_visibleMeasureAxisId);
            filterAxisInfo.setAxisLevels(axisLevelsForFilteringAsArray);

            FilterAxisInfo.AxisLevel[] axisLevelsForRankingAsArray = (FilterAxisInfo.AxisLevel[])
                    axisLevelsForRanking.toArray(new FilterAxisInfo.AxisLevel[axisLevelsForRanking.size()]);
            rankAxisInfo.setAxisId(_visibleMeasureAxisId);
            rankAxisInfo.setAxisLevels(axisLevelsForRankingAsArray);
        } catch (FilterRankException frExc) {
            throw frExc;
        } catch (OLAPException olapExc) {
            throw new FilterRankException(33,
                                          olapExc);
        } catch (Exception exc) {
            throw new FilterRankException(33, exc);
        }
    }

    /**
     * Assumes that the axis helper entries have the correct order
     * (outermost member levels first, most deeply nested item levels
     * at the end).
     *
     * @return an array of LabelValueBeans corresponding to the
     *         entries in the helperEntries list.
     */
    protected static LabelValueBean[] axisHelperEntriesToLabelValueArray(List helperEntries) {
        LabelValueBean[] lvBeans = new LabelValueBean[helperEntries.size()];
        for (int i = 0; i < lvBeans.length; i++) {
            AxisLevelHelper.AxisLevelHelperEntry entry = (AxisLevelHelper.AxisLevelHelperEntry)
                    helperEntries.get(i);
            lvBeans[i] = entry.getLabelValue();
        }

        return lvBeans;
    }

    private void _qualifyHelperEntryLabels(List helperEntries) {
        Iterator entryItor = helperEntries.iterator();
        while (entryItor.hasNext()) {
            _qualifyHelperEntryLabel((AxisLevelHelper.AxisLevelHelperEntry)entryItor.next());
        }
    }

    private void _qualifyHelperEntryLabel(AxisLevelHelper.AxisLevelHelperEntry helperEntry) {
        try {
            LabelValueBean   labelValueBean = helperEntry.getLabelValue();

            TupleElementInterface tupleElement = helperEntry.getTupleElement();

            // Entries built without a tuple element, such as the measure entries, keep their label
            // unchanged.
            if (tupleElement == null) { return; }

            TupleInterface tuple = tupleElement.getTuple();
            int tupleElementIndex = tupleElement.getTupleElementIndex();

            // Appends the labels of the non-contextual elements that precede this one in its
            // tuple. For example, an element "Q1" preceded by "2004" and "East" becomes
            // "Q1(2004.East)", while an element with no such predecessors keeps its label
            // unchanged.
            StringBuffer qualifiedLabel = new StringBuffer( labelValueBean.getLabel() );

            TupleElementInterface[] tupleComponents = tuple.getElements(0, -1);
            int contextItemsAdded = 0;
            for (int i = 0; i < tupleElementIndex; i++) {
                TupleElementInterface tupleComponent = tupleComponents[i];

                if (tupleComponent.isContextual() == false) {
                    String tcName = tupleComponent.getLabel();
                    if (contextItemsAdded == 0) {
                        qualifiedLabel.append("(");
                    } else if (contextItemsAdded > 0) {
                        qualifiedLabel.append(".");
                    }
                    qualifiedLabel.append(tcName);
                    contextItemsAdded++;
                }
            }

            if (contextItemsAdded > 0) {
                qualifiedLabel.append(")");
            }

            labelValueBean.setLabel( qualifiedLabel.toString() );
        } catch (OLAPException olapExc) {
            getLog().log(Log.WARN,
                         getResourceBundle().getString("rankAndFilter.warning.could.not.contextualize.row.column.qualifier.txt"),
                         olapExc);
        }
    }

    /**
     * Attempts to produce a DataItem instance that "matches" the supplied
     * tupleElement instance.
     *
     * @param tupleElement the tupleElement instance for which we're
     *        attempting to produce a DataItem.
     * @return a DataItem matching the supplied tupleElement instance.
     */

    protected DataItem getDataItem(TupleElementInterface tupleElement)
               throws Exception {
        // The final argument 1 is passed through unchanged to the library lookup.
        return BusinessQueryToOLAPDataSetAdapter.findDataItem(getQueryDefinition(),
                                                              getTableAdapter().getTableModelAdapter(),
                                                              tupleElement,
                                                              1);
    }

    /**
     * Returns the first level whose unique name equals the measures marker, or null when none does
     * or the array is empty.
     */
    private FilterAxisInfo.AxisLevel _findMeasureLevel(FilterAxisInfo axisInfo) {
        FilterAxisInfo.AxisLevel target = null;

        FilterAxisInfo.AxisLevel[] als = axisInfo.getAxisLevels();
        for (int i = 0; i < als.length; i++) {
            target = als[i];
            if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals(target.getLevelUniqueName())) {
                break;
            } else {
                target = null;
            }
        }

        return target;
    }

    /*
     * Tries to preselect appropriate Crosstab Rows/Columns conditions
     * based on the components of the supplied tuple element's tuple.
     */
    private void _presetRowColumnAxisSelections(FilterAxisInfo axisInfo,
                                                TupleElementInterface tupleElement) {
        try {
            TupleInterface tuple = tupleElement.getTuple();
            TupleElementInterface[] tupleElements = tuple.getElements(0, -1);
            for (int teIndex = 0; teIndex < tupleElements.length; teIndex++) {
                TupleElementInterface tupleComponent = tupleElements[teIndex];
                try {
                    if (tupleComponent.isContextual() == false) {
                        DataItem tupleDataItem = getDataItem(tupleComponent);
                        String uniqueName = tupleComponent.getName();
                        // Measure components are matched by measure ID, since measure level
                        // entries carry IDs rather than member unique names. A failure on one
                        // component is logged and the rest are still tried.
                        if (tupleDataItem != null && DataItemBean.isMeasure(tupleDataItem)) {
                            /* Switch the level name to the measure unique name */
                            _setMatchingLevelSelection(axisInfo, tupleDataItem.getID());
                        } else {
                            _setMatchingLevelSelection(axisInfo, uniqueName);
                        }
                    }
                } catch (Exception idExc) {
                    getLog().log(Log.WARN, idExc);
                }
            }
        } catch (OLAPException oExc) {
            getLog().log(Log.WARN, oExc);
        }
    }

    protected void setInvocationContext(FilterRankInvocationContext invocationContext) {
        // Only Crosstab contexts, or null, are accepted; processInvocationContext relies on this
        // when it casts without a check.
        if (invocationContext == null ||
            (invocationContext instanceof FilterRankInvocationContext_Crosstab)) {
            super.setInvocationContext(invocationContext);
        } else {
             throw new IllegalArgumentException("Encountered invocationContext of illegal type "+
                                                invocationContext.getClass().getName()+
                                                ". Must be of type FilterRankInvocationContext_Crosstab.");
        }
    }

    protected void processInvocationContext(FilterRankInvocationContext invocationContext) {
        FilterRankInvocationContext_Crosstab crosstabContext =
                (FilterRankInvocationContext_Crosstab) invocationContext;

        /* Set initial tab? */
        if (crosstabContext.getActiveTabId() != null) {
            setActiveTabId(invocationContext.getActiveTabId());
        }

        /* Set measure-based condition type selector? */
        if (crosstabContext.getActiveMeasureConditionType() != null) {
            setMeasureBasedConditionType(crosstabContext.getActiveMeasureConditionType());
        }

        String invocationSource = invocationContext.getInvocationSource();
        if ("INVOCATION_SOURCE_ROW_TUPLE".equals(invocationSource) ||
            "INVOCATION_SOURCE_COLUMN_TUPLE".equals(invocationSource)) {
            /* presets the row/column selections if the original
             * filter settings do not contain row/column conditions
             * of the selected measure-based condition type
             */
            String mbConditionType = getMeasureBasedConditionType();

            // Presets are applied only when no original row/column condition of the chosen type
            // exists, so existing conditions are never overridden. Null original settings also
            // suppress presets.
            if ("CONDITION_TYPE_FILTER".equals(mbConditionType)) {
                if (getOriginalFilterSettings() != null &&
                    !hasRowColumnFilter(getOriginalFilterSettings()) ) {
                    _presetRowColumnAxisSelections(getMeasureBasedFilterAbstraction().getAxisInfo(),
                                                   ((FilterRankInvocationContext_Crosstab)invocationContext).getTupleElement());
                }
            } else if ("CONDITION_TYPE_RANK".equals(mbConditionType)) {
                if (getOriginalFilterSettings() != null &&
                    !hasRowColumnRank(getOriginalFilterSettings()) ) {
                    _presetRowColumnAxisSelections(getMeasureBasedRankAbstraction().getAxisInfo(),
                                                   ((FilterRankInvocationContext_Crosstab)invocationContext).getTupleElement());
                }
            }
        }
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Row or Column conditions.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Row/Column conditions.
     */
    protected static boolean hasRowColumnCondition(QueryFilterSettings filterSettings) {
        return hasRowFilter(filterSettings) ||
               hasColumnFilter(filterSettings);
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Row or Column filters.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Row/Column Filters.
     */
    protected static boolean hasRowColumnFilter(QueryFilterSettings filterSettings) {
        return hasRowFilter(filterSettings) ||
               hasColumnFilter(filterSettings);
     }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Row filters.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Row Filters.
     */
    protected static boolean hasRowFilter(QueryFilterSettings filterSettings) {
        return _hasRowColumFilter(filterSettings.getQueryRowFilterSteps());
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Column filters.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Column Filters.
     */
    protected static boolean hasColumnFilter(QueryFilterSettings filterSettings) {
        return _hasRowColumFilter(filterSettings.getQueryColumnFilterSteps());
    }

    /**
     * Only business query data-based filter steps count; rank steps in the same list are ignored
     * here.
     */
    private static boolean _hasRowColumFilter(List conditionList) {
        boolean retval = false;

        if (conditionList != null) {
            Iterator rcItor = conditionList.iterator();
            while (rcItor.hasNext()) {
                BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping) rcItor.next();
                if (bqsm.getStep() instanceof BusinessQueryDataBasedFilter) {
                    retval = true;
                    break;
                }
            }
        }

        return retval;
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Row or Column rankings.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Row/Column Rankings.
     */
    protected static boolean hasRowColumnRank(QueryFilterSettings filterSettings) {
        return hasRowRank(filterSettings) ||
               hasColumnRank(filterSettings);
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Row rankings.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Row Rankings.
     */
    protected static boolean hasRowRank(QueryFilterSettings filterSettings) {
        return _hasRowColumRank(filterSettings.getQueryRowFilterSteps());
    }

    /**
     * Returns a boolean indicating whether or not filterSettings contains
     * any Crosstab Column rankings.
     *
     * @return a boolean indicating whether or not these filterSettings
     *         contain Crosstab Column Rankings.
     */
    protected static boolean hasColumnRank(QueryFilterSettings filterSettings) {
        return _hasRowColumRank(filterSettings.getQueryColumnFilterSteps());
    }

    private static boolean _hasRowColumRank(List conditionList) {
        boolean retval = false;

        if (conditionList != null) {
            Iterator rcItor = conditionList.iterator();
            while (rcItor.hasNext()) {
                BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping) rcItor.next();
                if (bqsm.getStep() instanceof BusinessQueryRankFilter) {
                    retval = true;
                    break;
                }
            }
        }

        return retval;
    }

    /**
     * Overridden to map the filterable query's native conditions to the
     * category and measure-based editor abstractions of this model.
     *
     * @see CategoryBasedConditionOptions
     */
    protected void extractFilters() throws FilterRankException {
        BusinessQuery queryDefinition = getFilterableQueryDefinition();

        QueryFilterSettings filterSettings = QueryFilterSettingsProcessor.extractFilterSettings(queryDefinition);

        List resultItems = queryDefinition.getResultItems();

        /* Determine whether or not we consider measure-based filters
         *
         * Measure-based conditions are only mapped if measure-based filter
         * creation is enabled and the original filterSettings have at most
         * one measure criterion defined, so that an already existing measure
         * condition gets properly overwritten/replaced.
         */
        boolean    isMeasureConditionMappingNeeded =
                isMeasureBasedFilterCreationEnabled() &&
                (filterSettings.getMeasureBasedConditions().size() <= 1);

        /* a Map that keeps track of where we assign "native conditions"
         * to some "editor categories/conditions"
         */
        Map conditionAssignmentMap = new HashMap(resultItems.size());

        /* Primary mapping of Filters to CategoryConditions and
         * MeasureBased Crosstab Rows/Columns
         */
        Iterator nativeFilters = filterSettings.getQueryFilterItems().iterator();
        while ( nativeFilters.hasNext() ) {
            FilterItem iqFilter = (FilterItem) nativeFilters.next();

            /* Drop measure-based native conditions if we shall not process them
             */
            if ( !isMeasureConditionMappingNeeded &&
                 FilterRankUtil.isMeasureBased(iqFilter) ) {
                continue;
            }

            // The mapping order matters: query filter items, then data item steps, then row steps,
            // then column steps. Whichever claims an editor first keeps it.
            mapConditionToEditorAbstraction(iqFilter, conditionAssignmentMap, filterSettings);
        }

        /* Secondary mapping of DataItemSteps to CategoryConditions and
         * MeasureBased Crosstab Rows/Columns
         */
        Iterator nativeDiStepConditions = filterSettings.getDataItemStepConditions().iterator();
        while ( nativeDiStepConditions.hasNext() ) {
            DataItemStepMapping diStepMapping = (DataItemStepMapping) nativeDiStepConditions.next();

            /* Drop measure-based native conditions if we shall not process them
             */
            if ( !isMeasureConditionMappingNeeded &&
                 diStepMapping.isMeasureBased() ) {
                continue;
            }
            mapConditionToEditorAbstraction(diStepMapping, conditionAssignmentMap, filterSettings);
        }

        /* Primary mapping of QueryRow Filters (e.g., Crosstab Row conditions)
         */
        Iterator nativeRowConditions = filterSettings.getQueryRowFilterSteps().iterator();
        while ( nativeRowConditions.hasNext() ) {
            BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping) nativeRowConditions.next();

            /* Drop measure-based native conditions if we shall not process them
             */
            if ( !isMeasureConditionMappingNeeded &&
                 bqsm.isMeasureBased() ) {
                continue;
            }
            _mapQueryConditionToEditorAbstraction(bqsm, conditionAssignmentMap, filterSettings);
        }

        /* Primary mapping of QueryColumn Filters (e.g., Crosstab Column conditions)
         */
        Iterator nativeColumnConditions = filterSettings.getQueryColumnFilterSteps().iterator();
        while ( nativeColumnConditions.hasNext() ) {
            BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping) nativeColumnConditions.next();

            /* Drop measure-based native conditions if we shall not process them
             */
            if ( !isMeasureConditionMappingNeeded &&
                 bqsm.isMeasureBased() ) {
                continue;
            }
            _mapQueryConditionToEditorAbstraction(bqsm, conditionAssignmentMap, filterSettings);
        }

        /* read the mapped native settings into the editor abstractions for
         * both (data) attributes and measure based conditions.
         */
        _readNativeFiltersIntoEditors(conditionAssignmentMap);

        // Stored last so that the unaccounted filters collected during mapping are part of the
        // saved settings.
        setOriginalFilterSettings(filterSettings);
    }

    private void _readNativeFiltersIntoEditors(Map editorAssignmentMap)
            throws FilterRankException {
        // HashMap iteration order is unspecified. If both a filter and a rank are mapped, the
        // measure condition type left in effect is whichever was read last.
        Iterator editorMapEntries = editorAssignmentMap.entrySet().iterator();
        while (editorMapEntries.hasNext()) {
            Map.Entry editorMapEntry = (Map.Entry) editorMapEntries.next();
            Object editorObj = editorMapEntry.getKey();
            Object nativeConditionRep = editorMapEntry.getValue();

            if (editorObj instanceof CategoryBasedConditionOptions) {
                CategoryBasedConditionOptions categoryNode = (CategoryBasedConditionOptions)editorObj;
                if (nativeConditionRep instanceof FilterItem) {
                    readNativeCategoryConditionIntoEditor(categoryNode, (FilterItem)nativeConditionRep);
                } else if (nativeConditionRep instanceof DataItemStepMapping) {
                    DataItemStepMapping dism = (DataItemStepMapping) nativeConditionRep;
                    readNativeCategoryConditionIntoEditor(categoryNode, dism);
                }
            } else if (editorObj instanceof MeasureBasedFilterConditionAbstraction) {
                MeasureBasedFilterConditionAbstraction mcAbstraction =
                        (MeasureBasedFilterConditionAbstraction) editorObj;

                if (nativeConditionRep instanceof FilterItem) {
                    _readDataItemDataBasedFilter((FilterItem)nativeConditionRep, mcAbstraction);
                } else if (nativeConditionRep instanceof DataItemStepMapping) {
                    _readDataItemDataBasedFilter( (DataItemStepMapping)nativeConditionRep, mcAbstraction );
                } else if (nativeConditionRep instanceof BusinessQueryStepMapping) {
                    _readBusinessQueryFilter( (BusinessQueryStepMapping)nativeConditionRep, mcAbstraction );
                }

                /* This has to happen *after* all of the value setters on mcAbstraction
                 * have been called.
                 */
                setMeasureBasedConditionType("CONDITION_TYPE_FILTER");
            } else if (editorObj instanceof MeasureBasedRankConditionAbstraction) {
                MeasureBasedRankConditionAbstraction mcAbstraction =
                        (MeasureBasedRankConditionAbstraction) editorObj;

                if (nativeConditionRep instanceof DataItemStepMapping) {
                    _readDataItemDataBasedRank( (DataItemStepMapping)nativeConditionRep, mcAbstraction );
                } else if (nativeConditionRep instanceof BusinessQueryStepMapping) {
                    _readBusinessQueryRank( (BusinessQueryStepMapping)nativeConditionRep, mcAbstraction );
                }

                /* This has to happen *after* all of the value setters on mcAbstraction
                 * have been called.
                 */
                setMeasureBasedConditionType("CONDITION_TYPE_RANK");
            }
        }
    }

    protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode,
                                                         FilterItem filterItem)
            throws FilterRankException {
        readMemberFilter(filterItem, categoryNode);
    }

    protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode,
                                                         DataItemStepMapping dism)
            throws FilterRankException {
        if (dism.getStep() instanceof DataItemMemberFilter) {
            readMemberFilter(dism, categoryNode);
        }
    }

    /**
     * Overridden to recognize data based (Crosstab Column) measure conditions.
     */
    protected void mapConditionToEditorAbstraction(FilterItem iqFilter,
                                                   Map conditionAssignmentMap,
                                                   QueryFilterSettings filterSettings) {
        ExpressionInterface expression = iqFilter.getExpression();
        // Only the first data-based FilterItem is mapped to the measure filter editor. Later ones,
        // and all other FilterItems, are recorded as unaccounted. Category member FilterItems are
        // never assigned by this override.
        if ((expression instanceof DataBasedFilterExpression ||
             expression instanceof DataBasedFilterExpression_Between) &&
             !(conditionAssignmentMap.containsKey(getMeasureBasedFilterAbstraction())) ) {
            conditionAssignmentMap.put(getMeasureBasedFilterAbstraction(), iqFilter);
        }

        // containsValue relies on equals, so a filter equal to one already assigned is also
        // treated as accounted for.
        if (conditionAssignmentMap.containsValue(iqFilter) == false) {
            /* the native filter couldn't be accounted for
             */
            filterSettings.getUnaccountedFilters().add(iqFilter);
        }
    }

    /**
     * <p>Maps the supplied diStepMapping to an appropriate editor
     * abstraction. Adds the <code>diStepMapping</code> to the
     * <code>conditionAssignmentMap</code> if it can be mapped to an
     * editor abstraction instance, and inserts the <code>DataItemStepMapping</code>
     * into the <code>filterSettings</code>' <i>unaccountedFilters</i> list,
     * otherwise.
     *
     * <p><b>Note:</b> This method can handle measure-based Data Item
     * <i>DataBasedFilter</i> and (Top/Bottom)<i>RankFilter</i> steps.
     *
     * @param diStepMapping the <code>DataItemStepMapping</code> to map
     *        to an editor abstraction instance.
     * @param conditionAssignmentMap the map of already known editor/native
     *        condition pairs. Needs to be predefined.
     * @param filterSettings the current set of filter settings. Contains
     *        the set of <i>unaccountedFilters</i> after completion of the
     *        condition mapping procedures (i.e., it forwards the
     *        <code>diStepMapping</code> instance if it cannot be mapped
     *        to some editor abstraction.
     * @see CategoryBasedConditionOptions
     * @see MeasureBasedFilterConditionAbstraction
     * @see MeasureBasedRankConditionAbstraction
     * @see QueryFilterSettings#getUnaccountedFilters()
     */
    protected void mapConditionToEditorAbstraction(DataItemStepMapping diStepMapping,
                                                   Map conditionAssignmentMap,
                                                   QueryFilterSettings filterSettings) {
        /* do the measure based mapping first; steps that cannot be
         * assigned there fall through to the category nodes.
         */
        if (diStepMapping.isMeasureBased()) {
            StepInterface step = diStepMapping.getStep();
            if (step instanceof DataItemDataBasedFilter) {
                if (!conditionAssignmentMap.containsKey(getMeasureBasedFilterAbstraction())) {
                    conditionAssignmentMap.put(getMeasureBasedFilterAbstraction(), diStepMapping);
                    return;
                }
            } else if (step instanceof DataItemRankFilter) {
                if (!conditionAssignmentMap.containsKey(getMeasureBasedRankAbstraction())) {
                    conditionAssignmentMap.put(getMeasureBasedRankAbstraction(), diStepMapping);
                    return;
                }
            }
        }

        /* all else has failed, try mapping to category nodes
         */
        for (int i = getCategoryNodeCount() - 1; i >= 0; i--) {
            CategoryBasedConditionOptions categoryNode = getCategoryNode(i);
            try {
                if (diStepMapping.getDataItem().getID().equals(categoryNode.getCategoryId())) {
                    if (!conditionAssignmentMap.containsKey(categoryNode)) {
                        conditionAssignmentMap.put(categoryNode, diStepMapping);
                        return;
                    }
                }
            } catch (MetadataException mExc) {
                getLog().log(Log.ERROR, mExc);
            }
        }

        /* the DataItem step condition couldn't be accounted for
         */
        filterSettings.getUnaccountedFilters().add(diStepMapping);
    }

    private void _mapQueryConditionToEditorAbstraction(BusinessQueryStepMapping stepMapping,
                                                       Map conditionAssignmentMap,
                                                       QueryFilterSettings filterSettings) {
        /* Rely on the step type to differentiate
         * between BusinessQuery data based filters and ranks...
         */
        StepInterface step = stepMapping.getStep();

        // The measure filter and rank editors each hold a single condition, so the first row or
        // column step of each kind wins. Column steps are mapped after row steps, so a row step
        // takes precedence.
        if (step instanceof BusinessQueryDataBasedFilter) {
            if (!conditionAssignmentMap.containsKey(getMeasureBasedFilterAbstraction())) {
                conditionAssignmentMap.put(getMeasureBasedFilterAbstraction(), stepMapping);
            } else {
                /* Save all conditions in excess of the one map
                 * that we support
                 */
                filterSettings.getUnaccountedFilters().add(stepMapping);
            }
        } else if (step instanceof BusinessQueryRankFilter) {
            if (!conditionAssignmentMap.containsKey(getMeasureBasedRankAbstraction())) {
                conditionAssignmentMap.put(getMeasureBasedRankAbstraction(), stepMapping);
            } else {
                /* Save all conditions in excess of the one map
                 * that we support
                 */
                filterSettings.getUnaccountedFilters().add(stepMapping);
            }
        } else {
            filterSettings.getUnaccountedFilters().add(stepMapping);
        }
    }

    /*
     * Writes the collected tuple information to standard out.
     * No tuple information is collected yet, so an empty line is written.
     */
    public void dumpTupleInformation() {
        // Prints only an empty line.
        StringBuffer info = new StringBuffer();

        System.out.println(info.toString());
    }

    /**
     * Extracts the data from getMeasureBasedFilterAbstraction() and
     * returns it as either a FilterItem instance or a BusinessQueryStepMapping.
     *
     * @return an (compatible) NativeCondition instance based on the data
     *         present in this class's MeasureFilterConditionAbstraction
     *         instances.
     * @throws FilterRankException if there are problems creating the
     *         expected IQ/4 and OLAP data objects.
     * @see #_toRowColumnCondition(MeasureBasedFilterConditionAbstraction)
     * @see #_toDataBasedCondition(MeasureBasedFilterConditionAbstraction)
     * @see #toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction)
     * @see #_toDataBasedBetweenCondition(MeasureBasedFilterConditionAbstraction)
     */
    protected Object toNativeMeasureFilterCondition()
            throws FilterRankException {
        MeasureBasedFilterConditionAbstraction filterAbstraction =
                getMeasureBasedFilterAbstraction();

        Object retval = null;

        // A data-based condition takes precedence. The result is null when the editor describes
        // neither a data-based nor a row/column condition.
        if ( isDataBasedCondition(filterAbstraction) ) {
            retval = _toDataBasedCondition(filterAbstraction);
        } else if (filterAbstraction.isRowCondition() ||
                   filterAbstraction.isColumnCondition()) {
            retval = _toRowColumnCondition(filterAbstraction);
        }

        return retval;
    }

    private Object _toDataBasedCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
        throws FilterRankException {
        if ("OPERATOR_BETWEEN".equals(filterAbstraction.getOperator()) ||
            "OPERATOR_NOT_BETWEEN".equals(filterAbstraction.getOperator())) {
            return _toDataBasedBetweenCondition(filterAbstraction);
        } else {
            return toDataBasedComparisonCondition(filterAbstraction);
        }
    }

    private Object _toDataBasedBetweenCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
            throws FilterRankException {
        FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();

        /* extract the value qualifier
         */
        DataItem valueQualifierItem = (DataItem)
                DataUtils.findBusinessItemByInterModelId(filterAbstraction.getValueQualifier(),
                                                         getQueryDefinition().getResultItems() );

        List measureQualifiers = new ArrayList(1);
        // Only the selection of the measures level qualifies a data-based condition. A null is
        // added when no measures level exists.
        measureQualifiers.add(extractMeasure(axisInfo));

        /* parse the user entered min/max values and reformat them
         * for the native condition
         */
        String minValueStr = filterAbstraction.getMinValue();
        // The user value is parsed and reformatted, so the native condition holds the canonical
        // format rather than the raw input. Any failure becomes reason code 30 with a min- or
        // max-specific message.
        try {
            double parsedMin = parseUserEnteredMeasureValue(minValueStr);
            minValueStr = formatMeasureValueForNativeCondition(parsedMin);
        } catch (Exception exc) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString("rankAndFilter.validation.measure.based.between.filter.invalid.min.value.txt"));
        }
        ExpressionInterface minValueExpr = OlapFilterExpressionFactory.newStringExpression(minValueStr);

        String maxValueStr = filterAbstraction.getMaxValue();
        try {
            double parsedMax = parseUserEnteredMeasureValue(maxValueStr);
            maxValueStr = formatMeasureValueForNativeCondition(parsedMax);
        } catch (Exception exc) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString("rankAndFilter.validation.measure.based.between.filter.invalid.max.value.txt"));
        }
        ExpressionInterface maxValueExpr = OlapFilterExpressionFactory.newStringExpression(maxValueStr);
        boolean isBetweenNegated = "OPERATOR_NOT_BETWEEN".equals(filterAbstraction.getOperator());

        /* construct the native data based filter condition
         */
        ExpressionInterface filterExpr =
                OlapFilterExpressionFactory.newDataBasedBetweenCondition( valueQualifierItem,
                                                                          measureQualifiers,
                                                                          minValueExpr,
                                                                          maxValueExpr,
                                                                          isBetweenNegated );

        /* wrap the expression in a FilterItem of the filterable query's
         * business model
         */
        try {
            FilterItem outCondition = getFilterableQueryDefinition().getBusinessModel().newFilterItem();
            outCondition.setExpression(filterExpr);
            return outCondition;
        } catch (MetadataException mExc) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString( "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }
    }

    /**
     * Builds the qualifiers in axis level order. A measures level always contributes an item,
     * which may be null when nothing matches; other levels contribute a string expression only
     * when a non-blank member is selected.
     */
    private List _extractMeasureQualifiers(FilterAxisInfo axisInfo) {
        FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();

        /*
         * Convert the selectedLevelNames into OLAPIQ parlance
         */
        List measureQualifiers = new ArrayList( axisLevels.length );
        for (int i = 0; i < axisLevels.length; i++) {
            FilterAxisInfo.AxisLevel axisLevel = axisLevels[i];

            if (FilterAxisInfo.LEVEL_UNIQUE_NAME_MEASURES.equals( axisLevel.getLevelUniqueName() ) ) {
                /* this is the measure level, so we produce
                 * a regular DataItem (measure)
                 */
                String measureId = axisLevel.getSelectedEntryValue();
                DataItem measureItem = (DataItem)
                        DataUtils.findBusinessItemByInterModelId(measureId, getMeasureDataItems() );

                measureQualifiers.add(measureItem);
            } else {
                /* All other axis levels simply produce a
                 * String Expression containing the selected level
                 * member unique name.
                 */
                String levelMemberUniqueName = axisLevels[i].getSelectedEntryValue();
                if ( CommonUtils.isEmptyOrWhiteSpace(levelMemberUniqueName) == false ) {
                    measureQualifiers.add( OlapFilterExpressionFactory.newStringExpression(levelMemberUniqueName) );
                }
            }
        }

        return measureQualifiers;
    }

    /**
     * Returns the DataItem represented by the "Measures" level of the
     * supplied axisInfo.
     *
     * @return the DataItem represented by the "Measures" level of the
     *         supplied axisInfo, or null if axisInfo doesn't contains
     *         a "measures" axis selection level.
     * @see FilterAxisInfo#LEVEL_UNIQUE_NAME_MEASURES
     */
    protected DataItem extractMeasure(FilterAxisInfo axisInfo) {
        FilterAxisInfo.AxisLevel measureLevel = _findMeasureLevel(axisInfo);
        if (measureLevel == null) {
            return null;
        }

        String measureId = measureLevel.getSelectedEntryValue();
        return (DataItem)
                DataUtils.findBusinessItemByInterModelId(measureId, getMeasureDataItems() );
    }

    /**
     * Converts the supplied filterAbstraction into an appropriate
     * native data based comparison condition. This base implementation
     * always fails.
     *
     * @return an appropriate NativeFilterCondition representation of the
     *         supplied <code>filterAbstraction</code>'s state.
     * @throws FilterRankException if the conversionprocess fails.
     * @see #_toDataBasedBetweenCondition(MeasureBasedFilterConditionAbstraction)
     */
    protected Object toDataBasedComparisonCondition( MeasureBasedFilterConditionAbstraction filterAbstraction )
            throws FilterRankException {
        throw new FilterRankException(30,
                                      getResourceBundle().getString("error.filter.rank.commit.request.txt") );
    }

    private Object _toRowColumnCondition(MeasureBasedFilterConditionAbstraction filterAbstraction)
            throws FilterRankException {
        FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();
        // Between operators have no row/column form and are rejected here before any other work.
        if ("OPERATOR_BETWEEN".equals(filterAbstraction.getOperator()) ||
            "OPERATOR_NOT_BETWEEN".equals(filterAbstraction.getOperator())) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString("error.filter.rank.between.noop.txt"));
        }

        ComparisonOperator compOperator =
            ConditionAbstraction.mapToIQComparisonOperator( filterAbstraction.getOperator() );
        if (compOperator == null) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString("error.filter.rank.invalid.operator.txt"));
        }

        List rowColumnQualifiers = _extractMeasureQualifiers(axisInfo);
        ExpressionInterface[] rcQualifiersAsArray = (ExpressionInterface[])
                rowColumnQualifiers.toArray(new ExpressionInterface[rowColumnQualifiers.size()]);

        String valueStr = filterAbstraction.getValue();
        try {
            double parsedValue = parseUserEnteredMeasureValue(valueStr);
            valueStr = formatMeasureValueForNativeCondition(parsedValue);
        } catch (Exception exc) {
            throw new FilterRankException(30,
                                          getResourceBundle().getString("rankAndFilter.validation.measure.based.comparison.filter.invalid.comparison.value.txt"));
        }
        ExpressionInterface valueExpr = OlapFilterExpressionFactory.newStringExpression(valueStr);

        /* construct the native Crosstab Row/Column condition
         */
        StepInterface nativeFilter =
                OlapFilterExpressionFactory.newRowColumnFilterCondition( rcQualifiersAsArray,
                                                                         compOperator,
                                                                         valueExpr);

        /* wrap the step in a BusinessQueryStepMapping on the row or
         * column axis of the filterable query
         */
        BusinessQueryStepMapping outCondition = new BusinessQueryStepMapping();

        outCondition.setBusinessQuery( getFilterableQueryDefinition() );
        // A condition that is neither a row nor a column condition is placed on the column axis.
        outCondition.setStepAxis(filterAbstraction.isRowCondition() ? Role.ROW : Role.COLUMN);
        outCondition.setStep(nativeFilter);

        return outCondition;
    }

    /**
     * Extracts the data from <code>getMeasureBasedRankAbstraction()</code>
     * and returns it as either a DataItemStepMapping instance, a
     * BusinessQueryStepMapping, or as null, depending on the type of native
     * step directives required to represent the type of condition represented
     * by the rankAbstraction
     *
     * @return an (compatible) StepInterface-based instance based on the data
     *         present in this class's MeasureBasedRankConditionAbstraction.
     * @throws FilterRankException if there are problems creating the
     *         expected IQ/4 and OLAP data objects.
     * @see #_toDataBasedCondition(MeasureBasedRankConditionAbstraction)
     * @see #_toRowColumnCondition(MeasureBasedRankConditionAbstraction)
     */
    protected Object toNativeRankCondition()
            throws FilterRankException {
        MeasureBasedRankConditionAbstraction rankAbstraction =
                getMeasureBasedRankAbstraction();

        Object retval = null;

        if ( isDataBasedCondition(rankAbstraction) ) {
            retval = _toDataBasedCondition(rankAbstraction);
        } else if (rankAbstraction.isRowCondition() ||
                   rankAbstraction.isColumnCondition()) {
            retval = _toRowColumnCondition(rankAbstraction);
        }

        return retval;
    }

    /**
     * Produces a StepInterface-based instance represnting the type of
     * ranking settings enumerated in the supplied rankAbstraction
     * instance.
     *
     * @param rankAbstraction a collection of data describing the type
     *        of item sort order that a user of this instance deems
     *        relevant.
     * @return a StepInterface-based instance used to render the state
     *         indicated by the supplied rankAbstraction.
     * @throws FilterRankException if conversion fails.
     */
    private Object _toDataBasedCondition( MeasureBasedRankConditionAbstraction rankAbstraction)
            throws FilterRankException {
        FilterAxisInfo axisInfo = rankAbstraction.getAxisInfo();

        /* deal with the top/bottom distinction first
         */
        int rankOrder;
        int rankType;
        int rankAmount;
        boolean includeTies;

        if ("RANKING_TYPE_BOTTOM".equals( rankAbstraction.getRankingOrder() ) ) {
            // The numeric codes match those read back in _readDataItemDataBasedRank: order 0 is
            // top and 1 is bottom, type 1 is percent and 0 is count.
            rankOrder = 1;
            rankType = rankAbstraction.isBottomPercentRanking() ? 1 : 0;
            // Percent rankings never include ties. For count rankings, ties are included unless
            // the user asked to exclude them.
            includeTies = rankType == 1 ? false : !rankAbstraction.isBottomExcludeTies();
            try {
                rankAmount = parseRankAmount(rankAbstraction.getBottomRankingAmount());
            } catch (ParseException exc) {
                // A parse failure reports reason 11 for percent rankings and 10 for count
                // rankings.
                int reasonCode = rankType == 1 ? 11 :
                                                 10;
                throw new FilterRankException(reasonCode,
                   getResourceBundle().getString( "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        } else {
            rankOrder = 0;
            rankType = rankAbstraction.isTopPercentRanking() ? 1 : 0;
            includeTies = rankType == 1 ? false : !rankAbstraction.isTopExcludeTies();
            try {
                rankAmount = parseRankAmount(rankAbstraction.getTopRankingAmount());
            } catch (ParseException exc) {
                int reasonCode = rankType == 1 ? 11 :
                                                 10;
                throw new FilterRankException(reasonCode,
                   getResourceBundle().getString( "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        }

        /*
         * Convert the ruling dimension information into the IQ metadata types
         */
        DataItem valueQualifierItem = (DataItem)
                DataUtils.findBusinessItemByInterModelId(rankAbstraction.getValueQualifier(),
                                                         getQueryDefinition().getResultItems() );

        List measureQualifiers = new ArrayList(1);

        measureQualifiers.add(extractMeasure(axisInfo));

        /*
         * Generate the proposed OLAP layer for ranking
         */
        StepInterface nativeRank =
                OlapFilterExpressionFactory.newDataBasedRanking( valueQualifierItem,
                                                                 (ExpressionInterface[])
                                                                           measureQualifiers.toArray(new ExpressionInterface[measureQualifiers.size()]),
                                                                 rankType,
                                                                 rankAmount,
                                                                 rankOrder,
                                                                 includeTies );

        /* Build the corresponding DataItemStepMapping instance.
         */
        DataItemStepMapping outCondition = new DataItemStepMapping();
        outCondition.setDataItem(valueQualifierItem);
        outCondition.setStep(nativeRank);

        return outCondition;
    }

    /**
     * Produces a BusinessQueryStepMapping instance that indicates the
     * ranking settings enumerated by the supplied rankAbstraction
     * instance.
     *
     * @param rankAbstraction a collection of data describing the type
     *        of item sort order that a user of this instance deems
     *        relevant.
     * @return a BusinessQueryStepMapping-based instance used to render
     *         the state indicated by the supplied rankAbstraction.
     * @throws FilterRankException if conversion fails.
     */
    private Object _toRowColumnCondition( MeasureBasedRankConditionAbstraction rankAbstraction)
            throws FilterRankException {
        FilterAxisInfo axisInfo = rankAbstraction.getAxisInfo();

        /*
         * deal with the top/bottom rank order distinction early on
         */
        String rankOrder;
        String rankType;
        int rankAmount;
        boolean includeTies;

        // The string codes "Top", "Bottom", "Percent" and "Count" must match what
        // _readBusinessQueryRank compares against when the condition is read back.
        if ("RANKING_TYPE_BOTTOM".equals( rankAbstraction.getRankingOrder() ) ) {
            rankOrder = "Bottom";
            rankType = rankAbstraction.isBottomPercentRanking() ? "Percent" : "Count";
            includeTies = "Percent".equals(rankType) ? false : !rankAbstraction.isBottomExcludeTies();
            try {
                rankAmount = parseRankAmount(rankAbstraction.getBottomRankingAmount());
            } catch (ParseException exc) {
                int reasonCode = "Percent".equals(rankType) ? 11 :
                                                              10;
                throw new FilterRankException(reasonCode,
                   getResourceBundle().getString( "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        } else {
            rankOrder = "Top";
            rankType = rankAbstraction.isTopPercentRanking() ? "Percent" : "Count";
            includeTies = "Percent".equals(rankType) ? false : !rankAbstraction.isTopExcludeTies();
            try {
                rankAmount = parseRankAmount(rankAbstraction.getTopRankingAmount());
            } catch (ParseException exc) {
                int reasonCode = "Percent".equals(rankType) ? 11 :
                                                              10;
                throw new FilterRankException(reasonCode,
                   getResourceBundle().getString( "wrs.view.beans.rankfilter.validate.legal.rank.amount.txt"));
            }
        }

        /*
         * Convert the ruling dimension information into the IQ metadata types
         */
        List rowColumnQualifiers = _extractMeasureQualifiers(axisInfo);
        ExpressionInterface[] rcQualifiersAsArray = (ExpressionInterface[])
                rowColumnQualifiers.toArray(new ExpressionInterface[rowColumnQualifiers.size()]);

        /*
         * Generate the proposed OLAP layer for ranking
         */
        StepInterface nativeRank =
                OlapFilterExpressionFactory.newRowColumnRankCondition( rcQualifiersAsArray,
                                                                       rankOrder,
                                                                       rankType,
                                                                       rankAmount,
                                                                       includeTies );

        /* Build the corresponding BusinessQueryStepMapping instance.
         */
        BusinessQueryStepMapping outCondition = new BusinessQueryStepMapping();

        outCondition.setBusinessQuery( getFilterableQueryDefinition() );
        outCondition.setStepAxis(rankAbstraction.isRowCondition() ? Role.ROW : Role.COLUMN);
        outCondition.setStep(nativeRank);

        return outCondition;
    }

    /**
     * Reads the contents of the supplied iqMemberFilter instance
     * into the <i>memberConditionAbstraction</i> instance owned
     * by the supplied categoryNode.
     *
     * @param iqMemberFilter the <code>FilterItem</code> to extract
     *        member condition data from.
     * @param categoryNode the <code>CategoryBasedConditionOptions</code>
     *        instance whose memberConditionAbstraction instance to
     *        populate from the contents of <code>iqMemberFilter</code>.
     * @see MemberFilterExpression
     * @see MemberConditionAbstraction
     */
    protected void readMemberFilter(FilterItem iqMemberFilter,
                                    CategoryBasedConditionOptions categoryNode)
            throws FilterRankException {
        MemberConditionAbstraction memberConditionAbstraction =
                categoryNode.getMemberConditionAbstraction();

        MemberFilterExpression iqMemberExpression =
                (MemberFilterExpression) iqMemberFilter.getExpression();

        String[] mcaMembers = null;
        List nMembers = iqMemberExpression.getMemberNames();
        if (nMembers != null) {
            mcaMembers = extractRawValues(nMembers);
        }

        /* copy data common to all member level categories
         */
        memberConditionAbstraction.setLabel( categoryNode.getCategoryLabel() );

        /* prepare and attach the membership condition
         */
        memberConditionAbstraction.setNegated( iqMemberExpression.isNegated() );
        memberConditionAbstraction.setMembers(mcaMembers);
        memberConditionAbstraction.setModelObject(iqMemberFilter);

        /* ok, tell categoryNode what type of condition its MCAbstraction
         * holds
         */
        categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
    }

    /**
     * Reads the contents of the supplied diStepMapping instance
     * into the <i>memberConditionAbstraction</i> instance owned
     * by the supplied categoryNode.
     *
     * @param diStepMapping the DataItemStepMapping instance to extract
     *        member condition data from.
     * @param categoryNode the CategoryBasedConditionOptions instance
     *        whose memberConditionAbstraction instance to populate
     *        from the contents of <code>diStepMapping</code>.
     * @see DataItemMemberFilter
     * @see MemberConditionAbstraction
     */
    private void readMemberFilter(DataItemStepMapping diStepMapping,
                                  CategoryBasedConditionOptions categoryNode)
            throws FilterRankException {
        MemberConditionAbstraction memberConditionAbstraction =
                categoryNode.getMemberConditionAbstraction();

        DataItemMemberFilter iqMemberFilter =
                (DataItemMemberFilter) diStepMapping.getStep();

        String[] mcaMembers = null;
        List nMembers = iqMemberFilter.getMemberNames();
        if (nMembers != null) {
            mcaMembers = extractRawValues(nMembers);
        }

        /* copy data common to all member level categories
         */
        memberConditionAbstraction.setLabel( diStepMapping.getDataItem().getLabel() );

        /* prepare and attach the membership condition
         */
        memberConditionAbstraction.setNegated( iqMemberFilter.isNegated() );
        memberConditionAbstraction.setMembers(mcaMembers);
        memberConditionAbstraction.setModelObject(diStepMapping);

        /* ok, tell categoryNode what type of condition its MCAbstraction
         * holds
         */
        categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
    }

    private void _readDataItemDataBasedFilter( FilterItem iqFilter,
                                               MeasureBasedFilterConditionAbstraction mcAbstraction)
                throws FilterRankException {
        ExpressionInterface filterExpr = iqFilter.getExpression();
        if (filterExpr instanceof DataBasedFilterExpression) {
            _readDataItemDataBasedComparisonFilter(iqFilter, mcAbstraction);
        } else {
            // Any expression that is not a simple comparison is treated as a between expression
            // and cast, so other expression types would fail with a ClassCastException.
            _readDataItemDataBasedBetweenFilter(iqFilter, mcAbstraction);
        }
    }

    private void _readDataItemDataBasedComparisonFilter( FilterItem iqFilter,
                                                         MeasureBasedFilterConditionAbstraction mcAbstraction)
            throws FilterRankException {
        DataBasedFilterExpression iqDbExpression =
                (DataBasedFilterExpression) iqFilter.getExpression();

        String editorOperator =
                ConditionAbstraction.mapIQComparisonOperator( iqDbExpression.getComparisonOperator() );

        String valueExprAsStr = null;
        List rightExprList = iqDbExpression.getRightExpression();
        if (rightExprList != null && rightExprList.isEmpty() == false) {
            valueExprAsStr = FilterRankUtil.extractRawValueExpression( (ExpressionInterface) rightExprList.get(0) );
            try {
                double parsedValue = parseMeasureValueFromNativeCondition(valueExprAsStr);
                valueExprAsStr = formatMeasureValueForUser(parsedValue);
            } catch (Exception exc) {
                throw new FilterRankException(0,
                                              getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        String valueQualifierId = null;
        ExpressionInterface itemFiltered = iqDbExpression.getWhatToFilter();
        if (itemFiltered instanceof DataItem) {
            try {
                valueQualifierId = ((DataItem) itemFiltered).getID();
            } catch (Exception exc) {
                getLog().log(Log.WARN,
                             getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"),
                             getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"),
                             exc);
            }
        } else {
            getLog().log(Log.WARN,
                     getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
        }

        List axisQualifiers = iqDbExpression.getLeftExpression();

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /* localize the values to be set
         */
        mcAbstraction.setLabel( iqFilter.getLabel() );

        /* fix the operator if we're dealing with a negated value condition,
         * simple comparison operators only
         */
        if (iqDbExpression.isNegated()) {
            // Negation is folded into the operator, and the editor's negated flag is then always
            // cleared.
            editorOperator = ConditionAbstraction.getNegationEquivalent(editorOperator);
        }

        mcAbstraction.setValueQualifier(valueQualifierId);
        mcAbstraction.setNegated(false) ;
        mcAbstraction.setOperator(editorOperator);
        mcAbstraction.setValue(valueExprAsStr);
        mcAbstraction.setMinValue(null);
        mcAbstraction.setMaxValue(null);

        mcAbstraction.setModelObject(iqFilter);
    }

    private void _readDataItemDataBasedBetweenFilter( FilterItem iqFilter,
                                                      MeasureBasedFilterConditionAbstraction mcAbstraction)
            throws FilterRankException {
        DataBasedFilterExpression_Between iqDbExpression =
                (DataBasedFilterExpression_Between) iqFilter.getExpression();

        String minValueExprAsStr = null;
        String maxValueExprAsStr = null;

        List lowerBoundExprList = iqDbExpression.getLowerBound();
        if (lowerBoundExprList != null && lowerBoundExprList.isEmpty() == false) {
            minValueExprAsStr = FilterRankUtil.extractRawValueExpression( (ExpressionInterface) lowerBoundExprList.get(0) );
            try {
                double parsedValue = parseMeasureValueFromNativeCondition(minValueExprAsStr);
                minValueExprAsStr = formatMeasureValueForUser(parsedValue);
            } catch (Exception exc) {
                throw new FilterRankException(0,
                                              getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        List upperBoundExprList = iqDbExpression.getUpperBound();
        if (upperBoundExprList != null && upperBoundExprList.isEmpty() == false) {
            maxValueExprAsStr = FilterRankUtil.extractRawValueExpression((ExpressionInterface) upperBoundExprList.get(0));
            try {
                double parsedValue = parseMeasureValueFromNativeCondition(maxValueExprAsStr);
                maxValueExprAsStr = formatMeasureValueForUser(parsedValue);
            } catch (Exception exc) {
                throw new FilterRankException(0,
                                              getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        String valueQualifierId = null;
        ExpressionInterface itemFiltered = iqDbExpression.getWhatToFilter();
        if (itemFiltered instanceof DataItem) {
            try {
                valueQualifierId = ((DataItem) itemFiltered).getID();
            } catch (Exception exc) {
                getLog().log(Log.WARN,
                             getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"),
                             getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"),
                             exc);
            }
        } else {
            getLog().log(Log.WARN,
                     getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readExpressionException.txt"));
        }

        List axisQualifiers = iqDbExpression.getWhatToCompare();

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /* localize the values to be set
         */
        mcAbstraction.setLabel( iqFilter.getLabel() );

        mcAbstraction.setValueQualifier(valueQualifierId);
        mcAbstraction.setOperator( iqDbExpression.isNegated() ?
                                   "OPERATOR_NOT_BETWEEN" : "OPERATOR_BETWEEN" );
        mcAbstraction.setValue(null);
        mcAbstraction.setMinValue(minValueExprAsStr);
        mcAbstraction.setMaxValue(maxValueExprAsStr);

        mcAbstraction.setModelObject(iqFilter);
    }

    private void _readDataItemDataBasedFilter( DataItemStepMapping diStepMapping,
                                               MeasureBasedFilterConditionAbstraction mcAbstraction)
           throws FilterRankException {
        DataItemDataBasedFilter iqDbFilter =
                (DataItemDataBasedFilter) diStepMapping.getStep();

        String editorOperator =
                ConditionAbstraction.mapIQComparisonOperator( iqDbFilter.getOperator() );

        String valueExprAsStr = null;
        List rightExprList = iqDbFilter.getRightExpression();
        if (rightExprList != null && rightExprList.isEmpty() == false) {
            valueExprAsStr = FilterRankUtil.extractRawValueExpression( (ExpressionInterface) rightExprList.get(0) );
            try {
                double parsedValue = parseMeasureValueFromNativeCondition(valueExprAsStr);
                valueExprAsStr = formatMeasureValueForUser(parsedValue);
            } catch (Exception exc) {
                throw new FilterRankException(0,
                                              getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        String valueQualifierId = null;
        try {
            valueQualifierId = diStepMapping.getDataItem().getID();
        } catch (Exception exc) {
            getLog().log(Log.WARN,
                         getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"),
                         getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"),
                         exc);
        }

        List axisQualifiers = iqDbFilter.getLeftExpression();

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /* localize the values to be set
         */
        mcAbstraction.setLabel( diStepMapping.getDataItem().getLabel() );

        mcAbstraction.setValueQualifier(valueQualifierId);
        mcAbstraction.setNegated(false) ;
        mcAbstraction.setOperator(editorOperator);
        mcAbstraction.setValue(valueExprAsStr);
        mcAbstraction.setMinValue(null);
        mcAbstraction.setMaxValue(null);

        mcAbstraction.setModelObject(diStepMapping);
    }

    private void _readBusinessQueryFilter( BusinessQueryStepMapping bqStepMapping,
                                           MeasureBasedFilterConditionAbstraction mcAbstraction)
           throws FilterRankException {
        BusinessQueryDataBasedFilter iqFilter =
                 (BusinessQueryDataBasedFilter) bqStepMapping.getStep();

        String editorOperator =
                ConditionAbstraction.mapIQComparisonOperator( iqFilter.getOperator() );

        String valueExprAsStr = null;
        List rightExprList = iqFilter.getRightExpression();
        if (rightExprList != null && rightExprList.isEmpty() == false) {
            valueExprAsStr = FilterRankUtil.extractRawValueExpression( (ExpressionInterface) rightExprList.get(0) );
            try {
                double parsedValue = parseMeasureValueFromNativeCondition(valueExprAsStr);
                valueExprAsStr = formatMeasureValueForUser(parsedValue);
            } catch (Exception exc) {
                throw new FilterRankException(0,
                                              getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"));
            }
        }

        List axisQualifiers = iqFilter.getLeftExpression();

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /* localize the values to be set
         */
        mcAbstraction.setLabel(null);

        // Any step axis other than COLUMN is read back as a rows qualifier.
        mcAbstraction.setValueQualifier( Role.COLUMN.equals(bqStepMapping.getStepAxis()) ?
                                         "VALUE_QUALIFIER_COLUMNS" :
                                         "VALUE_QUALIFIER_ROWS" );
        mcAbstraction.setNegated(false) ;
        mcAbstraction.setOperator(editorOperator);
        mcAbstraction.setValue(valueExprAsStr);
        mcAbstraction.setMinValue(null);
        mcAbstraction.setMaxValue(null);

        mcAbstraction.setModelObject(bqStepMapping);
    }

    /**
     * Preselects axis level entries from the native condition's qualifiers. A null qualifier list
     * leaves the axis info untouched, and qualifiers whose key cannot be read are skipped without
     * logging.
     */
    private void _initAxisSelections(MeasureBasedConditionAbstraction mcAbstraction,
                                     List axisQualifiers) {
        if (axisQualifiers != null) {
            FilterAxisInfo axisInfo = mcAbstraction.getAxisInfo();

            Iterator aqItor = axisQualifiers.iterator();
            while (aqItor.hasNext()) {
                Object axisQualifier = aqItor.next();

                String selectedEntryKey = null;
                try {
                    // ConstantExpressionInterface is tested before StringExpression, so an object
                    // implementing both yields its constant value rather than its text.
                    if (axisQualifier instanceof ConstantExpressionInterface) {
                        selectedEntryKey = ((ConstantExpressionInterface)axisQualifier).getValue();
                    } else if (axisQualifier instanceof StringExpression) {
                        selectedEntryKey = ((StringExpression)axisQualifier).getText();
                    } else if (axisQualifier instanceof DataItem) {
                        selectedEntryKey = ((DataItem)axisQualifier).getID();
                    } else {
                        continue;
                    }
                } catch (Exception exc) {
                    /*
                     * skip qualifiers whose key cannot be read
                     */
                    continue;
                }

                // A qualifier that matches no existing entry is added as a new entry only when it
                // is a StringExpression; unmatched DataItem and constant qualifiers are dropped.
                boolean found = _setMatchingLevelSelection(axisInfo, selectedEntryKey);
                if (!found && axisQualifier instanceof StringExpression) {
                    addSelectedEntryKeyToAxisLevels(selectedEntryKey,axisInfo);
                }
            }
        }
    }

    private boolean _setMatchingLevelSelection(FilterAxisInfo axisInfo,
                                               String levelSelectionValue) {
        boolean found = false;
        FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
        // Only levels that have no selection yet are examined, and the loop stops at the first
        // level that receives one. Each call therefore fills at most one level, so repeated
        // qualifiers are spread over successive free levels in array order.
        for (int levelIndex = 0; levelIndex < axisLevels.length; levelIndex++) {
            FilterAxisInfo.AxisLevel axisLevel = axisLevels[levelIndex];
            // A level that already has a selection is skipped, which keeps an earlier preset from
            // being overwritten.
            if (axisLevel.getSelectedEntryValue() == null) {
                LabelValueBean[] levelEntries = axisLevel.getEntries();
                LabelValueBean levelEntry = null;
                // Within one level only the first entry whose value equals levelSelectionValue is
                // selected; a null selection value matches a null entry value.
                for (int entryIndex = 0; entryIndex < levelEntries.length; entryIndex++) {
                    levelEntry = levelEntries[entryIndex];
                    if (CommonUtils.equalsConsiderNull(levelSelectionValue,
                                                       levelEntry.getValue())) {
                        axisLevel.setSelectedEntryValue(levelSelectionValue);
                        found = true;
                        break;
                    }
                }

                if (axisLevel.getSelectedEntryValue() != null) {
                    break;
                }
            }
        }
        return found;
    }

    protected void addSelectedEntryKeyToAxisLevels(String selectedEntryKey,
                                                   FilterAxisInfo axisInfo) {
        /* The entry key is in a unique name form. It may be a member of a
         * level that isn't among the current axis levels. In that case an
         * entry for it is created in the list of levels.
         *
         * The label for this entry is derived from the selectedEntryKey.
         */

        String label = findDataItemLabelFromUniqueName(selectedEntryKey);
        label = getResourceBundle().processFormat("rankAndFilter.measure.based.condition.axis.item.selection.label.fmt.txt",
                                                  label);

        boolean found = false;

        FilterAxisInfo.AxisLevel[] axisLevels = axisInfo.getAxisLevels();
        for (int levelIndex = 0; levelIndex < axisLevels.length; levelIndex++) {
            FilterAxisInfo.AxisLevel axisLevel = axisLevels[levelIndex];
            // A level is matched by its formatted label. Because findDataItemLabelFromUniqueName
            // returns the same label here for every key, each unmatched key lands in the first
            // level that carries that label.
            if (axisLevel.getLabel().equals(label)) {
                LabelValueBean[] lvBeanArray = axisLevel.getEntries();
                LabelValueBean[] newlvBeanArray = new LabelValueBean[lvBeanArray.length + 1];
                // The new entry is placed first, ahead of the existing entries. It is not
                // selected, unlike the entry of a newly created level.
                newlvBeanArray[0] = new LabelValueBean(ValueProviderUtil.getLabelFor(selectedEntryKey), selectedEntryKey);
                for (int i = 1; i <= lvBeanArray.length; i++) {
                    newlvBeanArray[i] = lvBeanArray[i - 1];
                }
                axisLevel.setEntries(newlvBeanArray);
                found = true;
                break;
            }
        }

        if (!found) {
            // A newly created level gets no level unique name and carries the key as its
            // selection. addAxisLevel puts it ahead of every existing level, including the
            // measures level.
            FilterAxisInfo.AxisLevel axisLevel = axisInfo.new AxisLevel();
            axisLevel.setLabel(label);
            axisLevel.setSelectedEntryValue(selectedEntryKey);
            LabelValueBean[] entries = new LabelValueBean[1];
            entries[0] = new LabelValueBean(ValueProviderUtil.getLabelFor(selectedEntryKey), selectedEntryKey);
            axisLevel.setEntries(entries);
            addAxisLevel(axisInfo,axisLevel);
        }

    }

    /**
     * Returns the DataItem label for the given unique name. This
     * implementation always returns an empty string.
     *
     * @param uniqueName
     * @return the DataItem Label for the given unique name.
     */
    protected String findDataItemLabelFromUniqueName(String uniqueName) {
        return ""; // NON-NLS
    }

    /**
     * Prepends axisLevel. For example, levels [A, M] become [new, A, M]; a later
     * _setMatchingLevelSelection therefore inspects the new level first.
     */
    private void addAxisLevel(FilterAxisInfo axisInfo, FilterAxisInfo.AxisLevel axisLevel) {
        FilterAxisInfo.AxisLevel[] axisLevelArray = axisInfo.getAxisLevels();
        FilterAxisInfo.AxisLevel[] newAxisLevelArray = new FilterAxisInfo.AxisLevel[axisLevelArray.length + 1];
        newAxisLevelArray[0] = axisLevel;
        for (int i = 1; i <= axisLevelArray.length; i++) {
            newAxisLevelArray[i] = axisLevelArray[i - 1];
        }
        axisInfo.setAxisLevels(newAxisLevelArray);
    }

    private void _readDataItemDataBasedRank( DataItemStepMapping diStepMapping,
                                             MeasureBasedRankConditionAbstraction mcAbstraction) {
        DataItemRankFilter iqRank =
                (DataItemRankFilter) diStepMapping.getStep();

        /*
         * Determine the ruling direction determination factors
         */
        boolean isTopRanking = 0 == iqRank.getRankOrder();

        boolean isPercentRanking = 1 == iqRank.getRankType();

        /*
         * Determine the ruling amount factors
         */
        String rankAmountAsStr = formatRankAmount( iqRank.getValue() );

        /*
         * Determine the ruling measureQualifier factors
         */
        String valueQualifierId = null;
        try {
            valueQualifierId = diStepMapping.getDataItem().getID();
        } catch (Exception exc) {
            getLog().log(Log.WARN,
                         getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readFilterException.txt"),
                         getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.readValueIdException.txt"),
                         exc);
        }

        /*
         * Determine the ruling axis qualifiers
         */
        List axisQualifiers;

        // prefer the by-rank names when present, otherwise use the rank qualifiers
        String[] aqsAsStrArray = iqRank.getbyRankNames();
        if ((aqsAsStrArray != null) && (aqsAsStrArray.length > 0)) {
            axisQualifiers = new ArrayList(aqsAsStrArray.length);
            for (int aqIndex = 0; aqIndex < aqsAsStrArray.length; aqIndex++) {
                DataItem measure = getMeasureByUniqueName(aqsAsStrArray[aqIndex]);
                if (measure != null) {
                    axisQualifiers.add(measure);
                } else {
                    StringExpression strExpr = new StringExpression();
                    strExpr.setText(aqsAsStrArray[aqIndex]);
                    axisQualifiers.add(strExpr);
                }
            }
        } else {
            axisQualifiers = iqRank.getRankQualifiers();
        }

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /*
         * All of the ruling fields have been filled, so now we can proceed to
         * insert the values that we have collected into the mcAbstraction's
         * values.
         */
        mcAbstraction.setLabel( diStepMapping.getDataItem().getLabel() );
        mcAbstraction.setValueQualifier(valueQualifierId);

        /* initialize the appropriate "top" or "bottom" factors first
         */
        if (isTopRanking) {
            mcAbstraction.setRankingOrder("RANKING_TYPE_TOP");
            mcAbstraction.setTopExcludeTies(!iqRank.isIncludeTies());
            mcAbstraction.setTopPercentRanking(isPercentRanking);
            mcAbstraction.setTopRankingAmount(rankAmountAsStr);
            // The settings of the unused direction are reset so that no stale values from an
            // earlier read remain.
            mcAbstraction.setBottomExcludeTies(false);
            mcAbstraction.setBottomPercentRanking(false);
            mcAbstraction.setBottomRankingAmount(null);
        } else {
            mcAbstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
            mcAbstraction.setTopExcludeTies(false);
            mcAbstraction.setTopPercentRanking(false);
            mcAbstraction.setTopRankingAmount(null);
            mcAbstraction.setBottomExcludeTies(!iqRank.isIncludeTies());
            mcAbstraction.setBottomPercentRanking(isPercentRanking);
            mcAbstraction.setBottomRankingAmount(rankAmountAsStr);
        }

        mcAbstraction.setModelObject(diStepMapping);
    }

    private void _readBusinessQueryRank( BusinessQueryStepMapping bqStepMapping,
                                         MeasureBasedRankConditionAbstraction mcAbstraction) {
        BusinessQueryRankFilter iqRank =
                (BusinessQueryRankFilter) bqStepMapping.getStep();

        /*
         * Determine the ruling direction determination factors
         */
        boolean isTopRanking = "Top".equals( iqRank.getRankOrder() );

        boolean isPercentRanking = "Percent".equals( iqRank.getRankType() );

        /*
         * Determine the ruling amount factors
         */
        String rankAmountAsStr = formatRankAmount( iqRank.getValue() );

        /*
         * Determine the ruling axis qualifiers
         */
        List axisQualifiers = iqRank.getRankQualifiers();

        _initAxisSelections(mcAbstraction, axisQualifiers);

        /*
         * All of the ruling fields have been filled, so now we can proceed to
         * insert the values that we have collected into the mcAbstraction's
         * values.
         */
        mcAbstraction.setLabel( null );
        mcAbstraction.setValueQualifier( Role.COLUMN.equals(bqStepMapping.getStepAxis()) ?
                                    "VALUE_QUALIFIER_COLUMNS" :
                                    "VALUE_QUALIFIER_ROWS" );

        /* initialize the appropriate "top" or "bottom" factors first
         */
        if (isTopRanking) {
            mcAbstraction.setRankingOrder("RANKING_TYPE_TOP");
            mcAbstraction.setTopExcludeTies(!iqRank.isIncludeTies());
            mcAbstraction.setTopPercentRanking(isPercentRanking);
            mcAbstraction.setTopRankingAmount(rankAmountAsStr);
            mcAbstraction.setBottomExcludeTies(false);
            mcAbstraction.setBottomPercentRanking(false);
            mcAbstraction.setBottomRankingAmount(null);
        } else {
            mcAbstraction.setRankingOrder("RANKING_TYPE_BOTTOM");
            mcAbstraction.setTopExcludeTies(false);
            mcAbstraction.setTopPercentRanking(false);
            mcAbstraction.setTopRankingAmount(null);
            mcAbstraction.setBottomExcludeTies(!iqRank.isIncludeTies());
            mcAbstraction.setBottomPercentRanking(isPercentRanking);
            mcAbstraction.setBottomRankingAmount(rankAmountAsStr);
        }

        mcAbstraction.setModelObject(bqStepMapping);
    }

    public int getHelpType() {
        return 26;
    }

    public boolean isMeasureBasedFilterCreationEnabled() {
        // Measure-based creation also requires an adapter, because the axis levels are built from
        // the adapter's data set.
        boolean retval = super.isMeasureBasedFilterCreationEnabled();
        if (retval) {
            /* Make sure that we have a Adapter as well
             */
             retval = getViewElementAdapter() != null;
        }

        return retval;
    }

    /**
     * Determines whether or not a measure-based condition represents a "data-based"
     * condition (versus a Crosstab row/column condition).
     *
     * @param measureCondition the <code>MeasureBasedConditionAbstraction</code>
     *        instance that contains the type of measure-based configuration that
     *        we're attempting to fill.
     * @return a boolean enumerating whether or not measureCondition enumerates
     *         a "data-based" condition with a value qualifier.
     */
    protected boolean isDataBasedCondition(MeasureBasedConditionAbstraction measureCondition) {
        boolean retVal = measureCondition.isDataBasedCondition();
        if (retVal) {
            // A data-based condition without a value qualifier counts as not data-based, so
            // callers fall back to the row/column branch.
            retVal = (measureCondition.getValueQualifier() != null);
        }

        return retVal;
    }
}
