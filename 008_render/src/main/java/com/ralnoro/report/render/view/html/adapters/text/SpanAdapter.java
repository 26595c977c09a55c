/*
 * Renders rich text wrapped only in a span that carries the full style class. It replaces the
 * table, cell and div wrapper written by TextAdapter, and inherits all other content handling.
 */
package com.ralnoro.report.render.view.html.adapters.text;

import java.io.IOException;
import java.io.Writer;

public class SpanAdapter
  extends TextAdapter
{
  protected void writeStart(Writer writer)
    throws IOException
  {
    writer.write("<span class=\"");
    writer.write(_styleClassName);
    writer.write("\">");
  }
  
  protected void writeEnd(Writer writer)
    throws IOException
  {
    writer.write("</span>");
  }
}
