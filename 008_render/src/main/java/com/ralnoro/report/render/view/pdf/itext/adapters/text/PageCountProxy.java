/*
 * Sets empty text at construction. resolveValue only casts the context to a PdfWriter, so another
 * type throws ClassCastException and the chunks never change.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.lowagie.text.pdf.PdfWriter;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PageCount;

public class PageCountProxy extends AbstractProxy
{
   public PageCountProxy(PageCount pageCount, Style style)
   {
      setText("", style);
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
   }
}
