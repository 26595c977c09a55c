/*
 * Supplies the filter and rank dialog model for an OLAP graph, building on the graph base model.
 * Like the OLAP crosstab model, it lazily installs an OLAPFilterRankDialogModelStrategy built from
 * the OLAP metadata manager and routes member search results through it. Requests may come from
 * the selected node's starting or ending time-member tree view. A measure condition counts as
 * data-based only when it also has a value qualifier.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.html.TreeView;

import org.apache.struts.action.ActionMessage;

/**
 * This class is intended to represent the "select columns to eliminate" dialog
 * model associated with an OLAP graph
 */
public class FilterRankDialogModel_OLAPGraph extends
        BaseFilterRankDialogModel_Graph {
    /**
     * Passed to the OLAP strategy only when getDialogStrategy creates one, so it should be set
     * before that first call.
     */
    private MetadataManagerInterface      _olapMetadataManager = null;

    /**
     * ctor
     */
    public FilterRankDialogModel_OLAPGraph(Graph graph,SessionScopeManager smgr) throws FilterRankException {
        // Passes a null graph adapter, which the three-argument constructor documents as optional.
        this(graph, null, smgr);
    }

    /**
     * ctor - optional graphAdapter
     */
    public FilterRankDialogModel_OLAPGraph(Graph graph,
            OLAPGraphAdapter graphAdapter,SessionScopeManager smgr) throws FilterRankException {
        super(graph, graphAdapter, smgr);
    }

    /**
     * Returns the base class's adapter cast to OLAPGraphAdapter, the only non-null adapter type
     * these constructors accept.
     */
    OLAPGraphAdapter getOLAPGraphAdapter() {
        return (OLAPGraphAdapter) getGraphAdapter();
    }

    public MetadataManagerInterface getOlapMetadataManager() {
        return _olapMetadataManager;
    }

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
        // A strategy of any other type is replaced by a new OLAP strategy; once installed, that
        // strategy is reused and keeps the metadata manager it was built with.
        FilterRankDialogModelStrategyInterface dialogStrategy = super
                .getDialogStrategy();

        if (dialogStrategy == null
                || !(dialogStrategy instanceof OLAPFilterRankDialogModelStrategy)) {
            OLAPFilterRankDialogModelStrategy olapStrategy = new OLAPFilterRankDialogModelStrategy(
                    this, _olapMetadataManager,getSessionScopeManager());
            this.setDialogStrategy(olapStrategy);
            dialogStrategy = olapStrategy;
        }
        return dialogStrategy;
    }

    private OLAPFilterRankDialogModelStrategy getOLAPFilteringStrategy() {
        return (OLAPFilterRankDialogModelStrategy) getDialogStrategy();
    }

    /**
     * Tries the starting time-member tree view, then the ending one, matching each by id against
     * the requesting tree view id, before falling back to the base lookup.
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

    public boolean isPercentageRankingAllowed() {
        return true;
    }

    /**
     * Search results for the selected node come from the OLAP strategy.
     */
    protected ActionMessage loadSearchResults(CategoryBasedConditionOptions selectedCategoryNode) {

        return getOLAPFilteringStrategy().loadSearchResults(selectedCategoryNode);
    }
    
    /**
     * Narrows the condition's own test: a condition that reports itself as data-based still
     * returns false here when its value qualifier is null.
     */
    protected boolean isDataBasedCondition(
            MeasureBasedConditionAbstraction measureCondition) {
        boolean retVal = measureCondition.isDataBasedCondition();
        if (retVal) {
            // a data-based condition also needs a value qualifier
            retVal = measureCondition.getValueQualifier() != null;
        }
        return retVal;
    }  
}
