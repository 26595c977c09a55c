/*
 * Picks a graph adapter class for a graph element from two numbers: the data type from the base
 * factory's getDataType and the graph's chart type. Data types -1, 1 and 2 share one chart-type
 * table of non-MD adapters; data type 3 uses a table of MD adapters. A non-Graph element, an
 * unmatched pair of numbers and a MetadataException all give null, so callers must handle a null
 * adapter.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDWaterfallChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewRadarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewWaterfallChartAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

/**
 * Builds the graph adapter of the report viewer (printing, and viewing without AJAX) for a
 * graph, choosing the class from the graph's data type and its chart type.
 */
public class CitationViewGraphAdapterCreator extends GraphAdapterFactory
{
  /**
   * Returns null for a non-graph element; for a graph it may still return null when no adapter
   * matches.
   */
  public Object createAdapter(ViewElement viewElement)
  {
    // Null until a case below matches; it is returned as is on every unmatched path.
    VisualAdapterInterface visualAdapterInterface = null;
    if (!(viewElement instanceof Graph)) {
      return visualAdapterInterface;
    }

    Graph graph = (Graph)viewElement;

    // Read before the try, so both data type branches can use it.
    int chartType = graph.getChartType();

    try
    {
      // getDataType may throw MetadataException, which is handled below by returning null.
      int type = getDataType((VisualElement)viewElement);
      switch (type) {
      // Data types -1, 1 and 2 fall through to the same chart-type table.
      case -1:
      case 1:
      case 2:
        // Example: data type 2 with chart type 5 gets the bar-line adapter; chart type 13 matches
        // nothing in this table and the result stays null.
        if (chartType == 1) {
          visualAdapterInterface = new CitationViewBarChartAdapter(); } else if (chartType == 2) {
          visualAdapterInterface = new CitationViewPieChartAdapter(); } else if (chartType == 3) {
          // Chart type 3 is the only one with a second test. A relational date graph gets the line
          // plot adapter, the same one chart type 7 gets; any other graph gets the line chart
          // adapter.
          if (CitationGraph.isRelationalDateGraph(graph))
          {
            visualAdapterInterface = new CitationViewLinePlotAdapter(); } else {
            visualAdapterInterface = new CitationViewLineChartAdapter(); }
        } else if (chartType == 7) {
          visualAdapterInterface = new CitationViewLinePlotAdapter(); } else if (chartType == 4) {
          visualAdapterInterface = new CitationViewScatterPlotAdapter(); } else if (chartType == 5) {
          visualAdapterInterface = new CitationViewBarLineChartAdapter(); } else if (chartType == 9) {
          // Chart type 9 has a case only in this table; data type 3 has no radar adapter.
          visualAdapterInterface = new CitationViewRadarChartAdapter(); } else if (chartType == 11) {
          visualAdapterInterface = new CitationViewWaterfallChartAdapter(); } else if (chartType == 12)
          visualAdapterInterface = new CitationViewTileChartAdapter();
        break;
      // Data type 3 covers chart types 1, 2, 3, 4, 5, 7, 11, 12 and 13 with MD adapters. Chart
      // type 3 has no date test here, and 13 gets a map adapter that appears only in this table.
      case 3:
        if (chartType == 1) {
          visualAdapterInterface = new CitationViewMDBarChartAdapter(); } else if (chartType == 2) {
          visualAdapterInterface = new CitationViewMDPieChartAdapter(); } else if (chartType == 3) {
          visualAdapterInterface = new CitationViewMDLineChartAdapter(); } else if (chartType == 7) {
          visualAdapterInterface = new CitationViewMDLinePlotAdapter(); } else if (chartType == 4) {
          visualAdapterInterface = new CitationViewMDScatterPlotAdapter(); } else if (chartType == 5) {
          visualAdapterInterface = new CitationViewMDBarLineChartAdapter(); } else if (chartType == 11) {
          visualAdapterInterface = new CitationViewMDWaterfallChartAdapter(); } else if (chartType == 13) {
          visualAdapterInterface = new CitationViewMDESRIMapAdapter(); } else if (chartType == 12) {
          visualAdapterInterface = new CitationViewMDTileChartAdapter();
        }
        // Data types other than -1, 1, 2 and 3 have no case, so the result stays null.
        break;
      }

    }
    catch (MetadataException me)
    {
      // A metadata failure gives null instead of an exception, since this createAdapter declares
      // no checked exception.
      visualAdapterInterface = null;
    }

    return visualAdapterInterface;
  }
}
