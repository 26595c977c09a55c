/*
 * Resolves a report value reference into text through ReportUtils with the session locale when
 * resolveValue is called, using the style kept from construction. The context argument is not
 * used.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.ReportValue;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class ReportValueProxy extends AbstractProxy
{
   private final ReportValue _reportValue;
   private ReportSession _reportSession;
   private Style _style;
   
   public ReportValueProxy(ReportValue reportValue, ReportSession reportSession, Style style)
   {
      _reportValue = reportValue;
      _style = style;
      _reportSession = reportSession;
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#resolveValue(Object)
    */
   @Override
   public void resolveValue(Object object) throws ResolveException
   {
      String result = null;
      try
      {
         result = ReportUtils.resolveReportValueReference(_reportValue, _reportSession.getLocale());
      }
      catch (Exception e)
      {
         // Any failure is rethrown as a ResolveException with a localized message, and the chunks
         // stay as they were.
         throw new ResolveException(e, RenderTextResourceBundle.getStringResource("ReportValueProxy.resolveValue.resolveReportValueReference.txt"));
      }
      
      // A null or empty result keeps the previous chunks.
      if (result != null && result.length() > 0)
         setText(result, _style);
   }
}
