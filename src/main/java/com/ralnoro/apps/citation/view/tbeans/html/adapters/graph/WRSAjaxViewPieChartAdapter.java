/*
 * Pie chart adapter for the AJAX viewer. Its overridden write delegates to the helper's container
 * writer, while writeCoreContent still reaches the inherited chart output.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.apps.citation.view.tbeans.html.adapters.AjaxAdapterInterface;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.WRSAjaxAdapterHelper;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * AJAX variant of {@link CitationViewPieChartAdapter}: the graph is written through its AJAX helper.
 */
public class WRSAjaxViewPieChartAdapter extends CitationViewPieChartAdapter
  implements AjaxAdapterInterface
{
  /**
   * One helper per adapter, built with this adapter when the adapter is constructed; getAJAXHelper
   * returns it.
   */
  private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper(this);

  public WRSAjaxAdapterHelper getAJAXHelper() {
    return this._ajaxHelper;
  }

  public void writeCoreContent(RenderingContextInterface context)
    throws ReportRenderException
  {
    // Must call super.write, because calling write here would route back through the helper
    // instead of producing the chart.
    super.write(context);
  }

  public void write(RenderingContextInterface context)
    throws ReportRenderException
  {
    getAJAXHelper().writeViaContainer(context);
  }
}
