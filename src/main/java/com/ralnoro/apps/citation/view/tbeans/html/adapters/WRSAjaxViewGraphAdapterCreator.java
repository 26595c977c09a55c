/*
 * Builds the AJAX graph adapter for a view element by picking a class from one of two chart-type
 * tables. The first table applies when getDataType returns -1, 1 or 2, the second when it returns
 * 3. Any other data type, an unmatched chart type or a MetadataException leaves the result null. A
 * non-Graph element returns null at once. Otherwise the result, even null, is passed to the
 * session's AdapterFactoryHelper for initialization when both the manager and helper exist.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDBarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDBarLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDESRIMapAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDLineChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDLinePlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewMDWaterfallChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewPieChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewRadarChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewScatterPlotAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewTileChartAdapter;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.WRSAjaxViewWaterfallChartAdapter;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.factory.GraphAdapterFactory;

public class WRSAjaxViewGraphAdapterCreator extends GraphAdapterFactory
{
  /**
   * Declared to return Object, but the value is always an AjaxAdapterInterface or null.
   */
  public Object createAdapter(ViewElement viewElement)
  {
    AjaxAdapterInterface visualAdapterInterface = null;
    if (!(viewElement instanceof Graph)) {
      // Returns before the session helper step, so non-Graph elements are never passed to
      // initialize.
      return visualAdapterInterface;
    }

    Graph graph = (Graph)viewElement;

    int chartType = graph.getChartType();

    try
    {
      // The cast assumes every Graph is a VisualElement; a MetadataException here is caught below.
      int type = getDataType((VisualElement)viewElement);
      switch (type) {
      // These three data types share one table; a data type matching no case falls out of the
      // switch with a null adapter.
      case -1:
      case 1:
      case 2:
        if (chartType == 1) {
          visualAdapterInterface = new WRSAjaxViewBarChartAdapter(); } else if (chartType == 2) {
          visualAdapterInterface = new WRSAjaxViewPieChartAdapter(); } else if (chartType == 3) {
          // Chart type 3 splits on isRelationalDateGraph: true gives the same line plot adapter as
          // chart type 7, false gives the line chart adapter.
          if (CitationGraph.isRelationalDateGraph(graph))
          {
            visualAdapterInterface = new WRSAjaxViewLinePlotAdapter(); } else {
            visualAdapterInterface = new WRSAjaxViewLineChartAdapter(); }
        } else if (chartType == 7) {
          visualAdapterInterface = new WRSAjaxViewLinePlotAdapter(); } else if (chartType == 4) {
          visualAdapterInterface = new WRSAjaxViewScatterPlotAdapter(); } else if (chartType == 5) {
          visualAdapterInterface = new WRSAjaxViewBarLineChartAdapter(); } else if (chartType == 9) {
          // Chart type 9 appears only in this table, so with data type 3 it yields null.
          visualAdapterInterface = new WRSAjaxViewRadarChartAdapter(); } else if (chartType == 11) {
          visualAdapterInterface = new WRSAjaxViewWaterfallChartAdapter(); } else if (chartType == 12)
          visualAdapterInterface = new WRSAjaxViewTileChartAdapter();
        break;
      case 3:
        if (chartType == 1) {
          visualAdapterInterface = new WRSAjaxViewMDBarChartAdapter(); } else if (chartType == 2) {
          visualAdapterInterface = new WRSAjaxViewMDPieChartAdapter(); } else if (chartType == 3) {
          visualAdapterInterface = new WRSAjaxViewMDLineChartAdapter(); } else if (chartType == 7) {
          visualAdapterInterface = new WRSAjaxViewMDLinePlotAdapter(); } else if (chartType == 4) {
          visualAdapterInterface = new WRSAjaxViewMDScatterPlotAdapter(); } else if (chartType == 5) {
          visualAdapterInterface = new WRSAjaxViewMDBarLineChartAdapter(); } else if (chartType == 11) {
          visualAdapterInterface = new WRSAjaxViewMDWaterfallChartAdapter(); } else if (chartType == 13) {
          // Chart type 13 appears only in this table, so with data types -1, 1 or 2 it yields
          // null.
          visualAdapterInterface = new WRSAjaxViewMDESRIMapAdapter(); } else if (chartType == 12) {
          visualAdapterInterface = new WRSAjaxViewMDTileChartAdapter();
        }
        break;
      }

    }
    catch (MetadataException me)
    {
      // The exception comes from getDataType before any assignment, so the result is null and
      // execution still reaches the helper step.
      visualAdapterInterface = null;
    }

    SessionScopeManager ssm = ReportUtil.getSessionScopeManager(viewElement);
    if (ssm != null) {
      // Both the manager and the helper may be missing, and either one skips initialization
      // without error.
      AdapterFactoryHelper helper = (AdapterFactoryHelper)ssm.getAdapterFactoryHelper();
      if (null != helper) {
        // Called even when no adapter matched, in which case it receives null.
        helper.initialize(visualAdapterInterface);
      }
    }

    return visualAdapterInterface;
  }
}
