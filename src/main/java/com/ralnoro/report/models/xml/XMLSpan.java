/*
 * Maps a rich-text Span to XML and back; content handling comes from XMLRichText, and this class
 * only checks the type on save and creates the Span with its parent on load.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.Span;

import java.io.IOException;

class XMLSpan
  extends XMLRichText
{
  XMLSpan() {}
  
  XMLSpan(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    if ((report instanceof Span))
    {
      Span span = (Span)report;
      super.saveElement(span);
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    Span span = new Span();
    span.setParent(parent);
    super.loadElement(span, parent);
    return span;
  }
}
