package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.TOC;
import com.ralnoro.report.models.text.Span;

import java.io.IOException;

/**
 * Reads and writes a TOC as XML: depth and ignoreHierarchy as attributes, then one Span and a list
 * of TableOfContentsItem children.
 */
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
    if (!(re instanceof TOC)) {
      return false;
    }

    TOC toc = (TOC)re;

    // A fresh TOC supplies the default each attribute is compared against, so only non-default
    // values are written.
    TOC defaultValues = new TOC();
    saveAttribute("depth", toc.getDepth(), defaultValues.getDepth());
    saveAttribute("ignoreHierarchy", toc.isIgnoreHierarchy(), defaultValues.isIgnoreHierarchy());

    super.saveElement(toc);

    // The helper class is looked up once by name and cached in the static field; a missing class
    // surfaces as NoClassDefFoundError.
    saveSubelement("Span", toc.getSpan(), xmlSpanClass == null ? (xmlSpanClass = classForName("com.ralnoro.report.models.xml.XMLSpan")) : xmlSpanClass);
    saveSubelements("TableOfContentsItem", toc.getTOCItemlist(), xmlTOCItemClass == null ? (xmlTOCItemClass = classForName("com.ralnoro.report.models.xml.XMLTOCItem")) : xmlTOCItemClass);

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

    // Loaded items are appended to the list the new TOC already holds, so the model keeps its own
    // list instance.
    toc.getTOCItemlist().addAll(loadSubelements("TableOfContentsItem", xmlTOCItemClass == null ? (xmlTOCItemClass = classForName("com.ralnoro.report.models.xml.XMLTOCItem")) : xmlTOCItemClass, toc));
    Span span = (Span)loadSubelement("Span", xmlSpanClass == null ? (xmlSpanClass = classForName("com.ralnoro.report.models.xml.XMLSpan")) : xmlSpanClass, toc);
    toc.setSpan(span);

    return toc;
  }

  static Class xmlSpanClass;
  static Class xmlTOCItemClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, keeping the original as its
   * cause.
   */
  static Class classForName(String paramString) {
    try { return Class.forName(paramString); } catch (ClassNotFoundException localClassNotFoundException) { throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(localClassNotFoundException); }
  }
}
