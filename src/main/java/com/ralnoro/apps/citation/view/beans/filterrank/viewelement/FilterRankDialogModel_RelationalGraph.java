/*
 * Supplies the filter and rank dialog model for a relational graph, building on the graph base
 * model. getDialogStrategy lazily installs a RelationalFilterRankDialogModelStrategy tied to this
 * model and the session scope manager. The relational time-condition form comes from the selected
 * category node. Percentage ranking is turned off for this model.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;

/**
 * This class is intended to represent the "select columns to eliminate" dialog
 * model associated with a compliant {@link com.ralnoro.report.models.graph.Graph}
 */
public class FilterRankDialogModel_RelationalGraph extends
        BaseFilterRankDialogModel_Graph implements
        RelationalTimeConditionFormProviderInterface{

    /**
     * ctor
     * 
     * @param graph
     * @throws FilterRankException
     */
    public FilterRankDialogModel_RelationalGraph(Graph graph,SessionScopeManager smgr)
            throws FilterRankException {
        // Passes a null graph adapter to the three-argument constructor.
        this(graph, null, smgr);
    }

    /**
     * ctor
     * 
     * @param graph
     * @param graphAdapter
     * @throws FilterRankException
     */
    public FilterRankDialogModel_RelationalGraph(Graph graph,
            GraphAdapter graphAdapter,SessionScopeManager smgr) throws FilterRankException {
        super(graph, graphAdapter,smgr);
    }

    /**
     * Returns the base class's adapter cast to GraphAdapter, the type these constructors accept.
     */
    GraphAdapter getRelationalGraphAdapter() {
        return (GraphAdapter) getGraphAdapter();
    }

    /**
     * A missing strategy, or one of another type, is replaced with a relational strategy; after
     * that the same instance is returned.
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
     * Returns null when no category node is selected; otherwise returns that node's time-condition
     * form.
     */
    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm() {

        CategoryBasedConditionOptions categoryNode = getSelectedCategoryNode();
        if (categoryNode == null)
            return null;

        return categoryNode.getRelationalTimeConditionForm();
    }
    
    /**
     * This graph model does not offer percentage ranking, unlike the other three models.
     */
    public boolean isPercentageRankingAllowed() {
        return false;
    }
}
