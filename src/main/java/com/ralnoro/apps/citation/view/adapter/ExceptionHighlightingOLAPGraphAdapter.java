package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import javax.swing.tree.TreeModel;

/**
 * Graph adapter for OLAP data that sends rule creation, rule conversion and the level tree to an
 * ExceptionHighlightingOLAPHelper.
 */
public class ExceptionHighlightingOLAPGraphAdapter extends BaseExceptionHighlightingGraphAdapter {

    // set in the constructor
    private ExceptionHighlightingOLAPHelper _olapRuleHelper = null;


    /**
     * Creates the adapter for an OLAP graph and the ExceptionHighlightingOLAPHelper it delegates OLAP rule
     * handling to.
     *
     * @throws IllegalArgumentException if the graph data is not OLAP
     */
    public ExceptionHighlightingOLAPGraphAdapter(final CitationGraphElement graph, final SessionScopeManager sessionScopeManager, final OLAPDataSetInterface odsi) {
        super(graph,sessionScopeManager);
        // The helper is assigned after the superclass constructor has run checkGraphType, so code
        // reached from that constructor still sees a null helper.
        _olapRuleHelper = new ExceptionHighlightingOLAPHelper(graph, sessionScopeManager, odsi);
    }

    /**
     * Concrete implementations should throw IllegalArgumentException iff the input graph is not of the defined type.
     *
     * @throws IllegalArgumentException
     */
    protected void checkGraphType(CitationGraphElement graph) throws IllegalArgumentException {
        // Accepts a graph only when its data is OLAP; relational graphs are rejected here.
        if (!graph.isOLAP())
            throw new IllegalArgumentException("Graph data must be of type \"OLAP\"");
    }

    ExceptionHighlightingOLAPHelper getOLAPRuleHelper() {
        return _olapRuleHelper;
    }

    protected ExceptionHighlightingRuleInterface getNewRule() {
        return getOLAPRuleHelper().newRule();
    }

    public boolean isOLAP() {
        return true;
    }

    protected ExceptionHighlightingRuleInterface convertIfToEHSRule(If romIf) throws Exception {
        // The cast relies on the base conversion creating the rule through getNewRule, which here
        // returns the helper's OLAP rule type.
        ExceptionHighlightingOLAPRule rule = (ExceptionHighlightingOLAPRule) super.convertIfToEHSRule(romIf);
        getOLAPRuleHelper().moveOLAPIfInfoToEHSRule(romIf, rule);
        return rule;
    }

    protected If convertEHSRuleToIf(ExceptionHighlightingRuleInterface ehsRule) throws Exception {
        return super.convertEHSRuleToIf(ehsRule);
    }

    public TreeModel getLevelTreeModel() {
        return getOLAPRuleHelper().getLevelTreeModel();
    }

}
