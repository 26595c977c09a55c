/*
 * Table adapter that routes write through WRSAjaxAdapterHelper, which writes either a callback
 * stub or, via writeCoreContent, the parent class output. writeCoreContent must call super.write,
 * since write would re-enter the helper.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

public class WRSAjaxTableAdapter extends CitationTableAdapter
  implements AjaxAdapterInterface
{
  /**
   * Left enabled and unlocked, so the stub path is open.
   */
  private WRSAjaxAdapterHelper _ajaxHelper = new WRSAjaxAdapterHelper(this);

  public WRSAjaxAdapterHelper getAJAXHelper() {
    return this._ajaxHelper;
  }

  public void writeCoreContent(RenderingContextInterface context)
    throws ReportRenderException
  {
    super.write(context);
  }

  public void write(RenderingContextInterface context)
    throws ReportRenderException
  {
    getAJAXHelper().writeViaContainer(context);
  }
}
