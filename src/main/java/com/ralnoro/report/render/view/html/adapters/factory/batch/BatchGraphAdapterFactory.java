/*
 * Picks the batch HTML adapter for a graph in two steps: first by the data type code from the
 * inherited getDataType, then by the graph's chart type. Codes 1 and 2 share one set of adapters,
 * code 3 selects the MD variants, and any other code or unmatched chart type leaves the result
 * null. A MetadataException raised while reading the data type is wrapped in a
 * ReportRenderException with a localized message, so callers only handle the render exception.
 */
package com.ralnoro.report.render.view.html.adapters.factory.batch;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchBarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchBarLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchLinePlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDBarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDBarLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDLineChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDLinePlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDPieChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDScatterPlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchMDWaterfallChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchPieChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchRadarChartAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchScatterPlotAdapter;
import com.ralnoro.report.output.management.batch.view.html.adapters.graph.BatchWaterfallChartAdapter;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

/**
 * Factory implementation for Graph Adapter classes for batch rendering.
 *
 * This class provides an implementation of the abstract factory pattern to
 * create Graph specific views.
 */
public class BatchGraphAdapterFactory extends GraphAdapterFactory {

    /**
     * Creates an HTML specific adapter for the given Graph.
     *
     * @param viewElement the Graph to create an adapter for
     * @return the adapter for the given Graph element
     * @throws ReportRenderException if the data type of the Graph cannot be determined
     */
    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
        // The cast assumes the caller passes a Graph; any other ViewElement fails here with a
        // ClassCastException before any metadata is read.
        Graph graph = (Graph) viewElement;
        // Starts as null so that an unknown data type code or chart type falls through every
        // branch and returns null.
        Object adapter = null;
        int graphType = graph.getChartType();

        try {
            // Only getDataType can raise the MetadataException caught below, so only this lookup,
            // not the adapter constructors, is covered by the error translation.
            switch (getDataType((Graph) viewElement)) {

                // Codes 1 and 2 reach the same chain, so both use the non-MD adapters.
                case 1:
                case 2:

                    if (graphType == Graph.BAR) {
                        adapter = new BatchBarChartAdapter();

                    } else if (graphType == Graph.PIE) {
                        adapter = new BatchPieChartAdapter();

                    } else if (graphType == Graph.LINE) {
                        adapter = new BatchLineChartAdapter();

                    } else if (graphType == Graph.LINEPLOT) {
                        adapter = new BatchLinePlotAdapter();

                    } else if (graphType == Graph.PLOT) {
                        adapter = new BatchScatterPlotAdapter();

                    } else if (graphType == Graph.BARLINE) {
                        adapter = new BatchBarLineChartAdapter();

                    } else if (graphType == Graph.RADAR) {
                        // Radar exists only in this branch, so a radar graph with data type 3 gets
                        // no adapter and returns null.
                        adapter = new BatchRadarChartAdapter();

                    } else if (graphType == Graph.WATERFALL) {
                        adapter = new BatchWaterfallChartAdapter();
                    }

                    break;

                // Code 3 maps each chart type to its MD counterpart, for example BAR to
                // BatchMDBarChartAdapter instead of BatchBarChartAdapter.
                case 3:

                    if (graphType == Graph.BAR) {
                        adapter = new BatchMDBarChartAdapter();

                    } else if (graphType == Graph.PIE) {
                        adapter = new BatchMDPieChartAdapter();

                    } else if (graphType == Graph.LINE) {
                        adapter = new BatchMDLineChartAdapter();

                    } else if (graphType == Graph.LINEPLOT) {
                        adapter = new BatchMDLinePlotAdapter();

                    } else if (graphType == Graph.PLOT) {
                        adapter = new BatchMDScatterPlotAdapter();

                    } else if (graphType == Graph.BARLINE) {
                        adapter = new BatchMDBarLineChartAdapter();

                    } else if (graphType == Graph.WATERFALL) {
                        adapter = new BatchMDWaterfallChartAdapter();
                    }

                    break;

                // Any other code produces no adapter and no error.
                default:
                    break;

            }
        } catch (MetadataException exp) {
            // The message comes from the render resource bundle under a key specific to this
            // method, so its wording can change without touching this code.
            String errorMsg = RenderTextResourceBundle.getStringResource("html.BatchGraphAdapterFactory.createAdapter.MetadataException.txt");
            // The original MetadataException is passed along with the message.
            throw new ReportRenderException(exp, errorMsg);
        }

        // May be null, as described above, so callers must check before using the adapter.
        return adapter;
    }
}
