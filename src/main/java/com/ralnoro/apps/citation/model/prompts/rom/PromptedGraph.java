/*
 * Prompted item for a graph report element; it reuses the data view element's cascade and
 * value-provider logic and labels itself with the title CitationGraph derives.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.graph.Graph;

public class PromptedGraph extends PromptedDataViewElement
{
    PromptedGraph(Graph graph, PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        super(graph, promptSource, sessionManager);
    }


    /**
     * The cast holds because the constructor only accepts a Graph.
     */
    final Graph getGraph()
    {
        return (Graph)getReportElement();
    }


    public String getLabel()
    {
        return CitationGraph.getTitle(getGraph());
    }
}
