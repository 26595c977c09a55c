/*
 * Turns a fixed string into styled chunks once, at construction.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;

public class StringDataProxy extends AbstractProxy
{
   public StringDataProxy(String value, Style style)
   {
      setText(value, style);
   }
}
