/*
 * Supplies a core bar chart adapter to GraphAdapter, which runs the shared HTML graph setup, data
 * and writing steps.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;

public class BarChartAdapter extends GraphAdapter
{

    @Override
	protected Abstract2DGraphAdapter createCoreAdapter()
    {
        return new com.ralnoro.report.render.view.adapters.graph.BarChartAdapter();
    }

}
