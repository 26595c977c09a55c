package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.data.provider.DataRefreshedCommand;
import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Drops the HTML that a graph adapter cached, so the graph is drawn again from the refreshed data.
 */
public class ClearHtmlCacheCommand implements DataRefreshedCommand
{
    /**
     * Exactly one of the two adapters is set, depending on which constructor was used.
     */
    private GraphAdapter _graphAdapter;
    private OLAPGraphAdapter _olapGraphAdapter;

    public ClearHtmlCacheCommand(GraphAdapter graphAdapter)
    {
        _graphAdapter = graphAdapter;
    }

    public ClearHtmlCacheCommand(OLAPGraphAdapter olapGraphAdapter)
    {
        _olapGraphAdapter = olapGraphAdapter;
    }

    public void execute(Object data)
    {
        // The core adapter is read now: the adapter may have replaced it since this was made.
        AbstractGraphAdapter core = _graphAdapter != null ? _graphAdapter.getCoreGraphAdapter() : _olapGraphAdapter.getCoreAdapter();
        // An adapter with no core adapter yet has no cache to clear.
        if (core != null)
        {
            core.clearHtmlCache();
        }
    }
}
