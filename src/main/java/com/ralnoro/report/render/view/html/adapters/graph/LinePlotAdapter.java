/*
 * Supplies a core line plot adapter; for this core type GraphAdapter never uses the data cache,
 * skips core style reapplication and drops the chart on style refresh.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;

public class LinePlotAdapter extends GraphAdapter
{

    @Override
	protected Abstract2DGraphAdapter createCoreAdapter()
    {
        return new com.ralnoro.report.render.view.adapters.graph.LinePlotAdapter();
    }

}
