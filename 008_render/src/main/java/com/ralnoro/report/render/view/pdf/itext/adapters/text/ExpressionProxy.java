/*
 * Holds an expression and evaluates it only when resolveValue is called with the report data
 * model, then sets the text using the style kept from construction. Until then the chunk list is
 * empty.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Expression;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.ExpressionUtil;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class ExpressionProxy extends AbstractProxy
{
   private final Expression _expression;
   private final ReportSession _reportSession;
   private Style _style;
   
   public ExpressionProxy(Expression expression, ReportSession reportSession, Style style)
   {
      _expression = expression;
      _reportSession = reportSession;
      _style = style;
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#resolveValue(Object)
    */
   @Override
   public void resolveValue(Object object) throws ResolveException
   {         
      // The context must be a ReportDataModelInterface; any other type fails here with a
      // ClassCastException, outside the try block, so it is not wrapped in a ResolveException.
      ReportDataModelInterface reportDataModel = (ReportDataModelInterface) object;
      
      String result = null;
      try
      {
         result = ExpressionUtil.getValue(_expression, reportDataModel, _reportSession.getLocale());
      }
      catch (Exception e)
      {
         throw new ResolveException(e, RenderTextResourceBundle.getStringResource("ExpressionProxy.resolveValue.getValue.txt"));
      }
      
      // A null or empty result keeps the previous chunks, so a second resolve that yields nothing
      // leaves the first text in place.
      if (result != null && result.length() > 0)
         setText(result, _style);
   }
}
