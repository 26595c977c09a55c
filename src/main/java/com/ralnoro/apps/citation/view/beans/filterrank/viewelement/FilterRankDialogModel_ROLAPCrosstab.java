/*
 * Supplies the filter and rank dialog model for a ROLAP analysis crosstab, and also provides the
 * relational time-condition form of the selected node. getDialogStrategy lazily installs a
 * RelationalFilterRankDialogModelStrategy, which handles condition-type changes, formatted-filter
 * changes, simple category conditions and native category conversion. Data-based measure
 * comparisons are built here as native filter items. Tuple elements and unique names are mapped
 * back to the query's data items by axis, level depth, label or id matching.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionErrors;

/**
 * This class is currently intended to represent the "rank and filter" dialog
 * model associated with a ROLAP analysis-crosstab
 */
public class FilterRankDialogModel_ROLAPCrosstab extends
        BaseFilterRankDialogModel_Crosstab implements
        RelationalTimeConditionFormProviderInterface {

    /**
     * ctor
     */
    public FilterRankDialogModel_ROLAPCrosstab() {
        // Only the base constructor runs; no crosstab or session scope manager is supplied.
        super();
    }

    /**
     * ctor
     * 
     * @param crosstab
     * @throws FilterRankException
     */
    public FilterRankDialogModel_ROLAPCrosstab(Table crosstab,SessionScopeManager smgr)
            throws FilterRankException {
        // Passes a null table adapter to the three-argument constructor.
        this(crosstab, null, smgr);
    }

    /**
     * ctor
     * 
     * @param crosstab
     * @throws FilterRankException
     */
    public FilterRankDialogModel_ROLAPCrosstab(Table crosstab,
            MDTableAdapter tableAdapter,SessionScopeManager smgr) throws FilterRankException {
        super(crosstab, tableAdapter,smgr);
    }

    /**
     * A strategy of any other type is replaced with a relational one; once installed, it is reused
     * on later calls.
     */
    protected FilterRankDialogModelStrategyInterface getDialogStrategy() {
        FilterRankDialogModelStrategyInterface dialogStrategy = super.getDialogStrategy();

        if (dialogStrategy == null
                || !(dialogStrategy instanceof RelationalFilterRankDialogModelStrategy)) {
            dialogStrategy = new RelationalFilterRankDialogModelStrategy(this,getSessionScopeManager());
            this.setDialogStrategy(dialogStrategy);
        }

        return dialogStrategy;
    }

    /**
     * The cast matches getDialogStrategy, which always yields a relational strategy for this
     * model.
     */
    private RelationalFilterRankDialogModelStrategy getCategoryFilteringStrategy() {
        return (RelationalFilterRankDialogModelStrategy) getDialogStrategy();
    }

    /**
     * Returns null when no category node is selected; otherwise returns that node's own
     * time-condition form.
     */
    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm() {

        CategoryBasedConditionOptions categoryNode = getSelectedCategoryNode();
        if (categoryNode == null)
            return null;

        return categoryNode.getRelationalTimeConditionForm();
    }

    /**
     * Handling of the chosen condition type for the node is done by the dialog strategy, which
     * adds any problems to errors.
     */
    protected void chargeConditionType(
            String conditionType,
            CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
        getDialogStrategy().chargeConditionType(conditionType, categoryNode, errors);
    }

    /**
     * Requests to change the formatted-filter setting are passed to the dialog strategy along with
     * the errors collection.
     */
    protected void processIsFormattedFilterChangeRequest(
            String conditionType,
            CategoryBasedConditionOptions categoryNode, ActionErrors errors) {

        getDialogStrategy().processIsFormattedFilterChangeRequest(conditionType, categoryNode, errors);
    }

    /**
     * The relational strategy decides whether the filter is a simple category condition; if it is,
     * the strategy also maps it, and all other filters use the crosstab base mapping.
     */
    protected void mapConditionToEditorAbstraction(FilterItem iqFilter,
            Map conditionAssignmentMap, QueryFilterSettings filterSettings) {
        // simple category conditions are handled by the relational strategy
        if (getCategoryFilteringStrategy().isSimpleCategoryCondition(
                iqFilter)) {
            getCategoryFilteringStrategy().mapConditionToEditorAbstraction(
                    iqFilter, conditionAssignmentMap, filterSettings);
        } else {
            super.mapConditionToEditorAbstraction(
                    iqFilter, conditionAssignmentMap, filterSettings);
        }
    }

    /**
     * Return the FE's i.e. iQuery's DataItem which corresponds to the specified
     * tuple element
     * <p>
     * 
     * This override is intended to address scenarios involving complex cube
     * crosstab axes definition which may include *derived-item* requirements.
     * 
     * @param tupleElement
     * @return
     */
    protected DataItem getDataItem(TupleElementInterface tupleElement)
            throws Exception {
        // Axis number 1 supplies the row items, and every other axis number supplies the column
        // items.
        List candidateItems = null;

        AxisInterface tupleAxis = tupleElement.getTuple().getAxis();
        if (1 == tupleAxis.getAxisNumber()) {
            candidateItems = getRowItems();
        } else {
            candidateItems = getColumnItems();
        }

        // Types are compared by their string form rather than by identity.
        if (TupleElementType.MEASURE.toString().equals(tupleElement.getType().toString())) {

            /*
             * Measures are identified by their label appearing in the tuple
             * element's name
             */

            Iterator ciItor = candidateItems.iterator();
            // The first candidate whose label occurs anywhere in the element name is returned, so
            // candidate order decides the result when labels overlap; candidates without a label
            // are skipped.
            while (ciItor.hasNext()) {
                DataItem ci = (DataItem) ciItor.next();
                String ciLabel = ci.getLabel();
                if (ciLabel != null) {
                    if (tupleElement.getName().indexOf(ciLabel) != -1) {
                        return ci;
                    }
                }
            }

        } else {
            // the level depth selects the candidate item
            int levelDepth = tupleElement.getLevelDepth();
            // Level depth indexes the candidates directly: depth 2 with three row items returns
            // the third item, and a depth equal to or above the item count falls through to null.
            if (levelDepth < candidateItems.size()) {
                return (DataItem) candidateItems.get(levelDepth);
            }
        }

        return null;
    }

    /**
     * Returns the DataItem object matching the specified unique-name
     */
    protected DataItem getMeasureByUniqueName(String uniqueName) {
        // Returns the first measure in index order whose intra-model id, or failing that whose
        // label, occurs anywhere in the unique name; null means none matched.
        int measureCount = getMeasureCount();
        for (int i = 0; i < measureCount; i++) {
            DataItem measure = getMeasure(i);
            String measureLabel = measure.getLabel();

            /*
             * Match on the intra-model id, falling back on the label
             */
            if (uniqueName.indexOf(measure.getIntraModelID()) != -1
                    || uniqueName.indexOf(measureLabel) != -1) {
                return measure;
            }
        }

        return null;
    }

    /**
     * Reading a native category filter into the node's editor is done by the relational strategy.
     */
    protected void readNativeCategoryConditionIntoEditor(
            CategoryBasedConditionOptions catOption, FilterItem categoryFilter)
            throws FilterRankException {

        getCategoryFilteringStrategy().readNativeCategoryConditionIntoEditor(catOption, categoryFilter);
    }

    protected Object toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction filterAbstraction) throws FilterRankException {
        
        // The axis info supplies the measure the comparison is qualified by.
        FilterAxisInfo axisInfo = filterAbstraction.getAxisInfo();
        
        // The value qualifier is found by matching its inter-model id among the query definition's
        // result items.
        DataItem valueQualifierItem = (DataItem) DataUtils
                .findBusinessItemByInterModelId(filterAbstraction
                        .getValueQualifier(), getQueryDefinition()
                        .getResultItems());

        List measureQualifiers = new ArrayList(1);
        measureQualifiers.add(extractMeasure(axisInfo));

        // An operator with no native comparison equivalent stops the conversion with error 30 and
        // the illegal-operator message.
        ComparisonOperator compOperator = ConditionAbstraction.mapToIQComparisonOperator(filterAbstraction.getOperator());
        if (compOperator == null) {
            throw new FilterRankException(30,getResourceBundle()
                    .getString("wrs.view.beans.rankfilter.viewelement.illegalOperator.txt"));        
        }
        String valueStr = filterAbstraction.getValue();
        
        try {
            // The user's text is parsed and then re-formatted for the native condition, and any
            // failure in either step becomes error 30 with the invalid comparison value message.
            double parsedMin = parseUserEnteredMeasureValue(valueStr);
            valueStr = formatMeasureValueForNativeCondition(parsedMin);
        }
        catch(Exception exc)
        {
            throw new FilterRankException(30,getResourceBundle()
                                                                          .getString("rankAndFilter.validation.measure.based.between.filter.invalid.comparison.value.txt"));        
        }
               
        ExpressionInterface valueExpr = OlapFilterExpressionFactory
                .newStringExpression(valueStr);

        // Combines the qualifier item, the single measure qualifier, the operator and the value
        // into one comparison expression.
        ExpressionInterface filterExpr = OlapFilterExpressionFactory.newDataBasedComparisonExpression(
                valueQualifierItem, measureQualifiers, compOperator, valueExpr);

        FilterItem outCondition;
        try {
            // The filter item comes from the filterable query's business model, while the
            // qualifier was looked up in the full query definition.
            outCondition = getFilterableQueryDefinition().getBusinessModel()
                    .newFilterItem();
            outCondition.setExpression(filterExpr);
        } catch (MetadataException mExc) {
            throw new FilterRankException(30,getResourceBundle().getString(
                    "wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }

        return outCondition;
    }

    /**
     * Conversion of the node's category condition to native form is done by the dialog strategy.
     */
    protected void toNativeCategoryCondition(CategoryBasedConditionOptions categoryNode) throws FilterRankException {

        getDialogStrategy().toNativeCategoryCondition(categoryNode);
    }

    public boolean isPercentageRankingAllowed() {
        return true;
    }

    /**
     * Returns the label of the category node whose category id ends with the
     * data item reference found in the specified unique name, or an empty
     * string if there is none.
     */
    protected String findDataItemLabelFromUniqueName(String uniqueName) {
        // Like the OLAP version, it takes the text between the first character and the first ']'
        // of the name, and also drops a leading "H_": "[H_Region].[All]" yields "Region".
        String dataItemLabel = "";
        int[] positions = Strings.positions(uniqueName, 0, uniqueName.length() - 1, ']');
        if (0 < positions.length) {

            String dataItemReference = uniqueName
                    .substring(1, positions[0]);
            // strip the "H_" prefix
            if (dataItemReference.startsWith("H_")) {
                dataItemReference = dataItemReference.substring(2);
            }

            int categoryNodeCount = getCategoryNodeCount();
            for (int i = 0; i < categoryNodeCount; i++) {

                CategoryBasedConditionOptions categoryNode = getCategoryNode(i);
                // Matches on the node's category id suffix, not on its hierarchy, and the first
                // matching node in index order supplies the label.
                if (categoryNode.getCategoryId().endsWith(dataItemReference)) {

                    dataItemLabel = categoryNode.getLabel();
                    break;
                }
            }

        }

        return dataItemLabel;
    }
}
