/*
 * Text adapter whose write goes through WRSAjaxAdapterHelper, with script generation disabled and
 * then locked in the constructor. write therefore takes the tracked inline path, and
 * writeCoreContent renders the parent class output.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

public class WRSAjaxTextAdapter extends CitationTextAdapter
  implements AjaxAdapterInterface
{
  private WRSAjaxAdapterHelper _ajaxHelper;

  public WRSAjaxTextAdapter()
  {
    this._ajaxHelper = new WRSAjaxAdapterHelper(this);

    // Disabling must precede the lock, because once locked both enable and disable are ignored.
    this._ajaxHelper.disableJavascriptGeneration();
    this._ajaxHelper.setJavascriptGenerationSettingLocked(true);
  }

  public WRSAjaxAdapterHelper getAJAXHelper()
  {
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
