/*
 * Maps a table of contents to and from XML. Saving writes the depth and ignoreHierarchy
 * attributes, then the inherited view fields, then a Span child and the TableOfContentsItem
 * children through XMLTOCItem. Loading rebuilds a TOC from the same names and attaches it to its
 * owner.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.TOC;
import com.ralnoro.report.models.text.Span;

import java.io.IOException;

class XMLTOC extends XMLViewElement
{
  XMLTOC()
  {
  }

  XMLTOC(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    // Returning false tells the caller that this writer does not handle the element, and nothing
    // is written.
    if (!(re instanceof TOC)) {
      return false;
    }

    TOC toc = (TOC)re;

    // A freshly built TOC supplies the default value passed with each attribute.
    TOC defaultValues = new TOC();
    saveAttribute("depth", toc.getDepth(), defaultValues.getDepth());
    saveAttribute("ignoreHierarchy", toc.isIgnoreHierarchy(), defaultValues.isIgnoreHierarchy());

    super.saveElement(toc);

    saveSubelement("Span", toc.getSpan(), XMLSpan.class);
    saveSubelements("TableOfContentsItem", toc.getTOCItemlist(), XMLTOCItem.class);

    return true;
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    TOC toc = new TOC();
    toc.setDepth(loadAttribute("depth", toc.getDepth()));
    toc.setIgnoreHierarchy(loadAttribute("ignoreHierarchy", toc.isIgnoreHierarchy()));

    toc.setParent(ownerElement);
    super.loadElement(toc, ownerElement);

    toc.getTOCItemlist().addAll(loadSubelements("TableOfContentsItem", XMLTOCItem.class, toc));
    Span span = (Span)loadSubelement("Span", XMLSpan.class, toc);
    toc.setSpan(span);

    return toc;
  }
}
