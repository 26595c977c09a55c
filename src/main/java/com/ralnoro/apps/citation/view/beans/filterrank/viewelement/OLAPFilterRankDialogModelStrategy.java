package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstraction;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.util.ListFactory;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

/**
 * The filter and rank dialog strategy for OLAP views: maps the query's OLAP filters and steps to
 * the dialog's editors, lists and searches the members of a category and makes its member
 * conditions and data based comparison filters. The dialog model itself makes the OLAP measure
 * filters and rankings.
 */
class OLAPFilterRankDialogModelStrategy extends AbstractFilterRankDialogModelStrategy {

    private final MetadataManagerInterface _metadataManager;

    OLAPFilterRankDialogModelStrategy(BaseFilterRankDialogModel_ViewElement dialogModel,
                                      MetadataManagerInterface metadataManager, SessionScopeManager smgr) {
        super(dialogModel, smgr);
        _metadataManager = metadataManager;
    }

    /**
     * A data based filter goes to the measure filter editor, a member filter to the editor of the
     * category it filters; any other filter is unaccounted for.
     */
    protected void mapConditionToEditorAbstraction(FilterItem iqFilter, Map conditionAssignmentMap,
                                                   QueryFilterSettings filterSettings) {
        ExpressionInterface expression = iqFilter.getExpression();
        // Both the plain and the between form of a data based filter go to the one measure filter
        // editor.
        if (expression instanceof DataBasedFilterExpression || expression instanceof DataBasedFilterExpression_Between) {
            Object filterEditor = getDialogModel().getMeasureBasedFilterAbstraction();
            // Only the first filter for an editor is kept. A later one falls through to the
            // unaccounted list below.
            if (!conditionAssignmentMap.containsKey(filterEditor)) {
                conditionAssignmentMap.put(filterEditor, iqFilter);
            }
        } else if (expression instanceof MemberFilterExpression) {
            ExpressionInterface filtered = ((MemberFilterExpression) expression).getWhatToFilter();
            // Searched from the last category node back, stopping at the first match, so when two
            // nodes share a data item the later node gets the filter.
            for (int i = getDialogModel().getCategoryNodeCount() - 1; i >= 0; i--) {
                CategoryBasedConditionOptions categoryNode = getDialogModel().getCategoryNode(i);
                // Identity comparison: the filtered expression must be the very data item object
                // of the node.
                if (getDataItem(categoryNode) == filtered) {
                    if (!conditionAssignmentMap.containsKey(categoryNode)) {
                        conditionAssignmentMap.put(categoryNode, iqFilter);
                    }
                    break;
                }
            }
        }
        // Any filter not placed in an editor is recorded as unaccounted, whether it is of another
        // kind or its editor was already taken.
        if (!conditionAssignmentMap.containsValue(iqFilter)) {
            filterSettings.getUnaccountedFilters().add(iqFilter);
        }
    }

    /**
     * A data item rank goes to the rank editor, a data item data based filter to the filter editor,
     * a member filter to the editor of its category.
     */
    protected void mapConditionToEditorAbstraction(DataItemStepMapping diStepMapping, Map conditionAssignmentMap,
                                                   QueryFilterSettings filterSettings) {
        StepInterface step = diStepMapping.getStep();
        Object editor = null;
        if (step instanceof DataItemRankFilter) {
            editor = getDialogModel().getMeasureBasedRankAbstraction();
        } else if (step instanceof DataItemDataBasedFilter) {
            editor = getDialogModel().getMeasureBasedFilterAbstraction();
        } else if (step instanceof DataItemMemberFilter) {
            // The same backwards search as for filter items; the loop ends as soon as an editor is
            // found.
            for (int i = getDialogModel().getCategoryNodeCount() - 1; i >= 0 && editor == null; i--) {
                if (getDataItem(getDialogModel().getCategoryNode(i)) == diStepMapping.getDataItem()) {
                    editor = getDialogModel().getCategoryNode(i);
                }
            }
        }
        // A step goes in only if its editor is still free. A step of another type has no editor
        // and always ends up unaccounted.
        if (editor != null && !conditionAssignmentMap.containsKey(editor)) {
            conditionAssignmentMap.put(editor, diStepMapping);
        }
        if (!conditionAssignmentMap.containsValue(diStepMapping)) {
            filterSettings.getUnaccountedFilters().add(diStepMapping);
        }
    }

    /** A member filter step: the members it keeps, or leaves out when it is negated. */
    protected void readNativeCategoryConditionIntoEditor(CategoryBasedConditionOptions categoryNode, DataItemStepMapping dism)
            throws FilterRankException {
        // Steps of any other type leave the node unchanged.
        if (dism.getStep() instanceof DataItemMemberFilter) {
            MemberConditionAbstraction mcAbstraction = categoryNode.getMemberConditionAbstraction();
            mcAbstraction.setLabel(categoryNode.getCategoryLabel());
            mcAbstraction.setMembers(getDialogModel().extractRawValues(((DataItemMemberFilter) dism.getStep()).getMemberNames()));
            mcAbstraction.setNegated(((DataItemMemberFilter) dism.getStep()).isNegated());
            mcAbstraction.setModelObject(dism);
            // Marks the node as holding a member condition, so the editor shows the members just
            // read.
            categoryNode.setConditionType("CONDITION_TYPE_MEMBER");
        }
    }

    public void toNativeCategoryCondition(CategoryBasedConditionOptions categoryNode) throws FilterRankException {
        String conditionType = categoryNode.getConditionType();
        if ("CONDITION_TYPE_NONE".equals(conditionType)) {
            // Drops the model objects of all condition types, so the node carries no filter.
            categoryNode.clearConditionTypeModelObjects();
            categoryNode.setHasFilter(false);
        } else if ("CONDITION_TYPE_TIME_BASED".equals(conditionType)) {
            // toNativeTimeCondition of this class always throws, so a time condition ends in an
            // exception before the filter flag is set.
            toNativeTimeCondition(categoryNode);
            categoryNode.setHasFilter(true);
        } else {
            // A member condition keeps the members chosen, or leaves them out when it is negated: a match
            // members step on the category's data item.
            MemberConditionAbstraction mcAbstraction = categoryNode.getMemberConditionAbstraction();
            List members = ListFactory.newList();
            for (int i = 0; i < mcAbstraction.getMembers().length; i++) {
                // Each chosen member becomes a string expression, in the order chosen.
                members.add(OlapFilterExpressionFactory.newStringExpression(mcAbstraction.getMembers()[i]));
            }
            DataItemStepMapping outCondition = new DataItemStepMapping();
            outCondition.setDataItem(getDataItem(categoryNode));
            outCondition.setStep(OlapFilterExpressionFactory.newMatchMembersStep(members, mcAbstraction.isNegated()));
            // The new mapping only replaces the editor's model object; nothing is added to the
            // query here.
            mcAbstraction.setModelObject(outCondition);
            categoryNode.setHasFilter(true);
        }
    }

    /** A member condition lists the category's members, the top of its member tree, to choose from. */
    public void chargeConditionType(String conditionType, CategoryBasedConditionOptions categoryNode, ActionErrors errors) {
        if ("CONDITION_TYPE_MEMBER".equals(conditionType)) {
            try {
                DataItem categoryItem = getDataItem(categoryNode);
                // The tree is built on metadata checked out unfiltered, so the choices do not
                // depend on the query's current filters.
                DataItemValueTreeNode rootNode = (DataItemValueTreeNode) DataItemValueHelper.getOlapValueTreeModel(categoryItem,
                    getSessionScopeManager(), _metadataManager.checkOutUnfilteredMetadata(categoryItem.getBusinessModel())).getRoot();
                rootNode.populate(false);
                List choices = ListFactory.newList();
                // Only the root's direct children are listed, that is, the category's top members,
                // not deeper levels.
                for (Enumeration members = rootNode.children(); members.hasMoreElements(); ) {
                    choices.add(((DataItemValueTreeNode) members.nextElement()).getRawValueAsString());
                }
                categoryNode.getMemberConditionAbstraction().setAvailableMembers(choices);
            } catch (Exception exc) {
                getLog().log(Log.ERROR, exc);
                errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.get.available.value.list.txt"));
            }
        }
        // Runs for every condition type, whether or not the member list loaded.
        super.chargeConditionType(conditionType, categoryNode, errors);
    }

    /** Made by the OLAP dialog model itself. */
    public Object toNativeMeasureFilterCondition() throws FilterRankException {
        // Always throws, so measure filters must never be routed to this strategy for building.
        throw new FilterRankException(30, getResourceBundle().getString("error.filter.rank.commit.request.txt"));
    }

    /** Made by the OLAP dialog model itself. */
    public Object toNativeRankCondition() throws FilterRankException {
        // Always throws, like toNativeMeasureFilterCondition.
        throw new FilterRankException(30, getResourceBundle().getString("error.filter.rank.commit.request.txt"));
    }

    public void postCloseDialog() {
    }

    /** Time based conditions need OLAP time expressions, which this strategy cannot make. */
    public ConditionAbstractionInterface toNativeTimeCondition(CategoryBasedConditionOptions categoryNode) throws FilterRankException {
        // Always throws, whatever the category node.
        throw new FilterRankException(30, getResourceBundle().getString("error.filter.rank.commit.request.txt"));
    }

    /**
     * Makes the data based comparison filter of the measure filter editor: the measure on the
     * axis info compared with the value entered, for the members of the value qualifier.
     */
    public Object toDataBasedComparisonCondition(MeasureBasedFilterConditionAbstraction filterAbstraction) throws FilterRankException {
        // The cast assumes a crosstab dialog model; any other model raises ClassCastException.
        BaseFilterRankDialogModel_Crosstab dialogModel = (BaseFilterRankDialogModel_Crosstab) getDialogModel();
        DataItem valueQualifierItem = (DataItem) DataUtils.findBusinessItemByInterModelId(
            filterAbstraction.getValueQualifier(), dialogModel.getQueryDefinition().getResultItems());
        List measureQualifiers = ListFactory.newList(1);
        // Exactly one measure qualifier: the measure on the filter's axis.
        measureQualifiers.add(dialogModel.extractMeasure(filterAbstraction.getAxisInfo()));
        ComparisonOperator compOperator = ConditionAbstraction.mapToIQComparisonOperator(filterAbstraction.getOperator());
        // An operator with no comparison mapping is rejected before the value is parsed.
        if (compOperator == null) {
            throw new FilterRankException(30, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.illegalOperator.txt"));
        }
        String valueStr;
        try {
            // The user's entry is parsed and then formatted for the native condition. Any
            // exception in either step becomes the invalid value message.
            valueStr = dialogModel.formatMeasureValueForNativeCondition(dialogModel.parseUserEnteredMeasureValue(filterAbstraction.getValue()));
        } catch (Exception exc) {
            throw new FilterRankException(30, getResourceBundle().getString("rankAndFilter.validation.measure.based.between.filter.invalid.comparison.value.txt"));
        }
        // The value is passed as a string expression, not as a number.
        ExpressionInterface filterExpr = OlapFilterExpressionFactory.newDataBasedComparisonExpression(
            valueQualifierItem, measureQualifiers, compOperator, OlapFilterExpressionFactory.newStringExpression(valueStr));
        try {
            // A new filter item of the query's business model. It is returned, not added to the
            // query.
            FilterItem outCondition = dialogModel.getFilterableQueryDefinition().getBusinessModel().newFilterItem();
            outCondition.setExpression(filterExpr);
            return outCondition;
        } catch (MetadataException mExc) {
            throw new FilterRankException(30, getResourceBundle().getString("wrs.view.beans.rankfilter.viewelement.badFilterDefinition.txt"));
        }
    }

    /**
     * Searches the members of the category for the text the user entered; the members found
     * (unique names) become the search results of the category's member condition.
     * @return the message to show if the search fails, else null
     */
    public ActionMessage loadSearchResults(CategoryBasedConditionOptions categoryNode) {
        // Only a ValueException turns into a message; other runtime exceptions propagate.
        try {
            SearchCriteria searchCriteria = new SearchCriteria();
            searchCriteria.setOperator(categoryNode.getSearchOperator());
            searchCriteria.setTextToMatch(categoryNode.getTextToMatch());
            SearchResults searchResults = getDialogModel().getValueBroker(categoryNode).doSearch(searchCriteria);
            List choices = ListFactory.newList();
            for (Iterator vItor = searchResults.getResultsAsList().iterator(); vItor.hasNext(); ) {
                // Each result is stored as its value's toString(), in the order the broker
                // returned them.
                choices.add(((ValueNode) vItor.next()).getValue().toString());
            }
            categoryNode.getMemberConditionAbstraction().setSearchResults(choices);
            // Null means the search succeeded.
            return null;
        } catch (ValueException exc) {
            return new ActionMessage("error.get.available.value.list.txt");
        }
    }
}
