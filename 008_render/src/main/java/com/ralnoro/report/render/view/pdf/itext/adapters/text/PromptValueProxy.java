/*
 * Resolves a prompt value into text through PromptUtil with the session locale when resolveValue
 * is called, using the style kept from construction. The context argument is not used.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PromptValue;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.util.PromptUtil;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class PromptValueProxy extends AbstractProxy
{
   private final PromptValue _promptValue;
   private ReportSession _reportSession;
   private Style _style;
   
   public PromptValueProxy(PromptValue promptValue, ReportSession reportSession, Style style)
   {
      _promptValue = promptValue;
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
         result = PromptUtil.getPromptValue(_promptValue, _reportSession.getLocale());
      }
      catch (Exception e)
      {
         // Any failure is rethrown as a ResolveException with a localized message, and the chunks
         // stay as they were.
         throw new ResolveException(e, RenderTextResourceBundle.getStringResource("PromptValueProxy.resolveValue.getPromptValue.txt"));
      }
      
      // A null or empty result keeps the previous chunks.
      if (result != null && result.length() > 0)
         setText(result, _style);
   }
}
