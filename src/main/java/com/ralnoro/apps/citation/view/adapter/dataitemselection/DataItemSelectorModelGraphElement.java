package com.ralnoro.apps.citation.view.adapter.dataitemselection;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Data item selector model of a graph or tile.
 */
public abstract class DataItemSelectorModelGraphElement extends DataItemSelectorModel {

    protected DataItemSelectorModelGraphElement(CitationGraphElement graphElement, SessionScopeManager sm) {
        super(graphElement, sm);
    }

    /**
     * The cast holds because the only constructor takes a CitationGraphElement.
     */
    protected CitationGraphElement getGraphElement() {
        return (CitationGraphElement) getReportElement();
    }

    /** The element's graph type (1 bar, 2 pie, 3 line, 4 scatter, 5 bar-line, 11 progressive, ...). */
    public int getGraphType() {
        return getGraphElement().getType();
    }
}
