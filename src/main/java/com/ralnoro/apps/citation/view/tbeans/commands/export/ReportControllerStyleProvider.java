/*
 * Supplies the style text of the current report page through StyleProviderInterface by asking the
 * wrapped report control's controller for it. A ReportControlException is logged and treated as an
 * empty style, so getStyleWithTags then returns just the empty style element.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlInterface;
import com.ralnoro.apps.citation.util.Log;

public class ReportControllerStyleProvider 
  implements StyleProviderInterface
{
  private ReportControlInterface _reportControl;

  public ReportControllerStyleProvider(
      ReportControlInterface reportControl)
  {
    _reportControl = reportControl;  
  }

  public String getStyle()
  {
    try
    {
      return _reportControl.getReportController().getStyleForCurrentPage();
    }
    catch (ReportControlException rce)
    {
      SessionScopeManager.getLogWOSession(ReportControllerStyleProvider.class).log(Log.ERROR, rce);
      return "";
    }
  }
  public String getStyleWithTags()
  {
    String reportStyle = getStyle();
    
    // Capacity is both tag lengths (7 + 8 = 15) plus the style length, so a 20-character style
    // reserves 35 and the builder never grows; an empty style adds 0.
    final int buffSize = "<style>".length() + "</style>".length() + 
       (  (CommonUtils.isEmpty(reportStyle)) ? 0 : reportStyle.length()  );      
    StringBuilder styleWithTags = new StringBuilder(buffSize);
    styleWithTags.append("<style>");
    if (!CommonUtils.isEmpty(reportStyle))
    {
      styleWithTags.append(reportStyle);
    }
    styleWithTags.append("</style>");
    return styleWithTags.toString();
  }
  
}
