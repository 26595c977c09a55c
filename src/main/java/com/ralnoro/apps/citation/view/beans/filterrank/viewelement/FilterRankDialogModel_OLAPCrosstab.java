/*
 * Supplies the filter and rank dialog model for an OLAP crosstab, building on the crosstab base
 * model. getDialogStrategy lazily installs an OLAPFilterRankDialogModelStrategy built from the
 * current OLAP metadata manager and session scope manager. Data-based comparisons, native time
 * conditions, native category reading and member search results are all handed to that strategy.
 * Member-filter conditions are assigned to category nodes by their data item dependencies, and any
 * other condition goes to the base class. The cube name is read lazily from the first result item
 * of the filterable query and cached.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.DataItemStepMapping;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.QueryFilterSettings;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.util.Strings;

import java.util.List;
import java.util.Map;

import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class is intended to represent the "select columns to eliminate" dialog
 * model
 */
public class FilterRankDialogModel_OLAPCrosstab extends
        BaseFilterRankDialogModel_Crosstab {
    /**
     * Stays null until getCubeName succeeds, so an empty result list or a metadata failure makes
     * the next call try again.
     */
    private String                        _cubeName           = null;
    /**
     * Read only when a new OLAP strategy is constructed, so it should be set before the first
     * getDialogStrategy call.
     */
    private MetadataManagerInterface      _olapMetadataManager = null;

    public FilterRankDialogModel_OLAPCrosstab() {
        super();
    }

    /**
     * ctor
     * 
     * @param crosstab
     * @throws FilterRankException
     */
    public FilterRankDialogModel_OLAPCrosstab(Table crosstab,
            SessionScopeManager smgr) throws FilterRankException {
        // Passes a null table adapter, which the three-argument constructor documents as optional.
        this(crosstab, null, smgr);
    }


    /**
     * ctor - optional tableAdapter
     * 
     * @param crosstab
     * @param tableAdapter
     * @throws FilterRankException
     */
    public FilterRankDialogModel_OLAPCrosstab(Table crosstab,
            MDTableAdapter tableAdapter, SessionScopeManager smgr)
            throws FilterRankException {
        super(crosstab, tableAdapter, smgr);
    }

    public MetadataManagerInterface getOlapMetadataManager() {
        return _olapMetadataManager;
    }

    /**
     * Changing the manager here does not rebuild an OLAP strategy that getDialogStrategy has
     * already installed.
     */
    public void setOlapMetadataManager(
            MetadataManagerInterface olapMetadataManager) {
        this._olapMetadataManager = olapMetadataManager;
    }

    /**
     * Returns the <code>FilterRankDialogModelStrategyInterface</code>
     * implementation that is currently active.
     * <p>
     * Deriving implementations should override this method to control the
     * activation of the various implementations.
     */
    protected FilterRankDialogModelStrategyInterface getDialogStrategy() {
        // Any strategy the base class holds that is not an OLAP one is replaced, while an existing
        // OLAP strategy is reused on every later call.
        FilterRankDialogModelStrategyInterface dialogStrategy = super
                .getDialogStrategy();

        if (dialogStrategy == null
                || !(dialogStrategy instanceof OLAPFilterRankDialogModelStrategy)) {
            OLAPFilterRankDialogModelStrategy olapStrategy = new OLAPFilterRankDialogModelStrategy(
                    this, _olapMetadataManager, getSessionScopeManager());
            this.setDialogStrategy(olapStrategy);
            dialogStrategy = olapStrategy;
        }
        return dialogStrategy;
    }

    /**
     * The cast matches getDialogStrategy, which returns either the OLAP strategy it already holds
     * or one it has just created.
     */
    private OLAPFilterRankDialogModelStrategy getOLAPFilteringStrategy() {
        return (OLAPFilterRankDialogModelStrategy) getDialogStrategy();
    }

    /**
     * Takes the cube from the first result item only, resolving it against the query's business
     * model; a MetadataException is logged at WARN and null is returned.
     */
    protected String getCubeName() {
        if (_cubeName == null) {
            try {
                BusinessQuery bq = getFilterableQueryDefinition();
                List resultItems = bq.getResultItems();

                // With no result items there is nothing to resolve a cube from, so null is
                // returned and nothing is cached.
                if (!resultItems.isEmpty()) {
                    DataItem resultItem = (DataItem) resultItems.get(0);
                    this._cubeName = BusinessQueryOLAPUtil.getCubeName(bq
                            .getBusinessModel(), resultItem);
                }
            } catch (MetadataException me) {
                getLog().log(Log.WARN, me);
            }
        }
        return _cubeName;
    }

    public boolean isPercentageRankingAllowed() {
        return true;
    }

    /**
     * Lets a request come from the starting or ending time-member tree view of the selected node
     * by matching tree view ids, checking the starting view first; if neither matches, the base
     * lookup decides.
     */
    protected TreeView getRequestingTreeView(
            CategoryBasedConditionOptions selectedCategoryNode) {
        String requestingTreeViewId = getRequestingTreeViewId();
        TreeView treeViewCandidate = selectedCategoryNode
                .getStartingTimeMemberTreeView();

        if (treeViewCandidate != null) {
            if (CommonUtils.equalsConsiderNull(requestingTreeViewId,
                    treeViewCandidate.getId())) {
                return treeViewCandidate;
            }
        }

        treeViewCandidate = selectedCategoryNode.getEndingTimeMemberTreeView();
        if (treeViewCandidate != null) {
            if (CommonUtils.equalsConsiderNull(requestingTreeViewId,
                    treeViewCandidate.getId())) {
                return treeViewCandidate;
            }
        }

        return super.getRequestingTreeView(selectedCategoryNode);
    }

    /**
     * Parse the specified native filter condition associated with the row-group
     * and column-group data items in order that it may be properly interpreted
     * within the context of the data-item-abstraction. The category node is
     * used as the key into the assignment map.
     * 
     * @param iqFilter
     * @param conditionAssignmentMap
     * @param filterSettings
     */
    protected void mapConditionToEditorAbstraction(FilterItem iqFilter,
            Map conditionAssignmentMap, QueryFilterSettings filterSettings) {

        // Only member-filter expressions are matched against category nodes here; every other
        // expression type is mapped by the base class.
        ExpressionInterface expression = iqFilter.getExpression();
        if (expression instanceof MemberFilterExpression) {

            MemberFilterExpression expr = (MemberFilterExpression) expression;

            ExpressionInterface whatToCompare = expr.getWhatToCompare();

            // The category data items that the compared expression depends on directly decide
            // which category node may own the filter.
            List diRsrcDependencies = FilterRankUtil
                    .findImmediateDataItemDependencies(whatToCompare);

            if (!diRsrcDependencies.isEmpty()) {

                // Walks the nodes from last to first, so among dependent nodes the highest-index
                // free one gets the filter: with dependent nodes 0 and 2, node 2 receives it
                // unless it already holds a condition, in which case node 0 does.
                for (int i = getCategoryNodeCount() - 1; 0 <= i; i--) {
                    CategoryBasedConditionOptions categoryNode = getCategoryNode(i);

                    DataItem categoryItem = getDataItem(categoryNode);

                    if (categoryItem != null) {

                        if (diRsrcDependencies.contains(categoryItem)) {

                            // we have found something
                            if (!conditionAssignmentMap
                                    .containsKey(categoryNode)) {
                                conditionAssignmentMap
                                        .put(categoryNode, iqFilter);

                                // managed to locate and assign the condition,
                                // so return immediately i.e. don't continue
                                // looking
                                return;
                            }
                        }
                    }
                }
            }
        } else {
            // Non-member expressions keep the crosstab base behaviour.
            super.mapConditionToEditorAbstraction(iqFilter,
                    conditionAssignmentMap, filterSettings);
        }
    }

    /**
     * Builds the data-based comparison through the OLAP strategy rather than in this model.
     */
    protected Object toDataBasedComparisonCondition(
            MeasureBasedFilterConditionAbstraction filterAbstraction)
            throws FilterRankException {
        return getOLAPFilteringStrategy().toDataBasedComparisonCondition(
                filterAbstraction);
    }

    /**
     * Time conditions are converted to their native form by the OLAP strategy.
     */
    protected ConditionAbstractionInterface toNativeTimeCondition(
            CategoryBasedConditionOptions categoryNode)
            throws FilterRankException {
        return getOLAPFilteringStrategy().toNativeTimeCondition(categoryNode);
    }

    /**
     * Reading a native category condition back into the editor is done entirely by the OLAP
     * strategy.
     */
    protected void readNativeCategoryConditionIntoEditor(
            CategoryBasedConditionOptions categoryNode, DataItemStepMapping dism)
            throws FilterRankException {
        getOLAPFilteringStrategy().readNativeCategoryConditionIntoEditor(
                categoryNode, dism);
    }

    /**
     * Returns the label of the category node whose hierarchy name ends with
     * the data item reference found in the specified unique name, or an empty
     * string if there is none.
     */
    protected String findDataItemLabelFromUniqueName(String uniqueName) {
        // The reference is the text between the first character and the first ']', so
        // "[Region].[All]" yields "Region"; each node's hierarchy name is reduced the same way and
        // compared with endsWith.
        String dataItemLabel = "";
        int[] positions = Strings.positions(uniqueName, 0,
                uniqueName.length() - 1, ']');
        if (0 < positions.length) {

            String dataItemReference = uniqueName
                    .substring(1, positions[0]);

            int categoryNodeCount = getCategoryNodeCount();
            for (int i = 0; i < categoryNodeCount; i++) {

                CategoryBasedConditionOptions categoryNode = getCategoryNode(i);

                String hierarchyName = "";
                String categoryNodeHierarchy = categoryNode.getLabel();

                // The hierarchy name is resolved from the full query definition's business model,
                // not the filterable one that getCubeName uses.
                try {
                    hierarchyName = BusinessQueryOLAPUtil.getHierarchyName(
                            getQueryDefinition().getBusinessModel(),
                            categoryNode.getDataItem());

                    positions = Strings.positions(hierarchyName, 0,
                            hierarchyName.length() - 1, ']');
                    if (0 < positions.length) {
                        // Without a ']' in the hierarchy name, the node label is used as the
                        // comparison text instead.
                        categoryNodeHierarchy = hierarchyName.substring(1,
                                positions[0]);
                    }
                } catch (MetadataException e) {
                    /* don't really care at this point */
                    hierarchyName = "";
                }

                // The first node in index order wins, and the suffix test means a hierarchy "Sales
                // Region" also matches "Region".
                if (categoryNodeHierarchy.endsWith(dataItemReference)) {
                    dataItemLabel = categoryNode.getLabel();
                    
                    break;
                }
            }

        }

        return dataItemLabel;
    }

    
    /**
     * Search results for the node's member tree come from the OLAP strategy, which returns the
     * message to report.
     */
    protected ActionMessage loadSearchResults(
            CategoryBasedConditionOptions categoryNode) {
        return getOLAPFilteringStrategy().loadSearchResults(categoryNode);
    }

}
