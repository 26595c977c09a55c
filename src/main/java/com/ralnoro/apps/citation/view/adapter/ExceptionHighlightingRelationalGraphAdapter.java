/*
 * Exception highlighting for graphs whose data is relational. checkGraphType rejects an OLAP graph
 * with an IllegalArgumentException, and getNewRule hands out plain ExceptionHighlightingRule
 * objects set to their defaults.
 */
package com.ralnoro.apps.citation.view.adapter;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;

/**
 * Graph adapter for relational data, with plain rules.
 */
public class ExceptionHighlightingRelationalGraphAdapter extends BaseExceptionHighlightingGraphAdapter {

    /**
     * @throws IllegalArgumentException if the graph data is OLAP
     */
    public ExceptionHighlightingRelationalGraphAdapter(final CitationGraphElement graph,
            final SessionScopeManager sessionScopeManager) {
        super(graph, sessionScopeManager);
    }

    protected void checkGraphType(CitationGraphElement graph) throws IllegalArgumentException {
        // Only the graph's OLAP flag is tested, so any graph that reports false passes.
        if (graph.isOLAP())
            throw new IllegalArgumentException("Graph data must be relational.");
    }

    protected ExceptionHighlightingRuleInterface getNewRule() {
        // Each call builds a fresh rule, so rules filled in from separate requests never share
        // state.
        ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
        rule.setToDefaults();
        return rule;
    }
}
