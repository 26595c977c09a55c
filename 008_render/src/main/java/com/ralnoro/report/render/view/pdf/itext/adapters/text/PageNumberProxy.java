/*
 * Shows the page number: construction only keeps the style, and resolveValue takes the number from
 * the PdfWriter passed as context.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PageNumber;

public class PageNumberProxy extends AbstractProxy
{
   private Style _style;
   
   public PageNumberProxy(PageNumber pageNumber, Style style)
   {
      _style = style;
   }
   
   /*
    * (non-Javadoc)
    * 
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.text.ProxyInterface#resolveValue(Object)
    */
   @Override
   public void resolveValue(Object writer) throws ResolveException
   {
      PdfWriter pdfWriter = (PdfWriter) writer;
      // The text is the writer's page number at the time of this call; page 3 becomes the text
      // "3".
      setText(String.valueOf(pdfWriter.getPageNumber()), _style);
   }
}
