/*
 * Maps a table-of-contents entry to and from XML. Its target name and type, icon, and navigable,
 * expandable and visible flags become attributes, followed by the inherited view fields and a Span
 * child. Both methods use the same attribute names, so renaming one means changing it in both
 * places.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.TOCItem;
import com.ralnoro.report.models.text.Span;

import java.io.IOException;

class XMLTOCItem extends XMLViewElement
{
  XMLTOCItem()
  {
  }

  XMLTOCItem(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    if (!(re instanceof TOCItem)) {
      return false;
    }

    TOCItem tocitem = (TOCItem)re;

    // Defaults come from a new TOCItem, the same starting state that loadElement builds, so both
    // methods pass values of a freshly built item.
    TOCItem defaultValues = new TOCItem();
    saveAttribute("targetName", tocitem.getTargetName(), defaultValues.getTargetName());
    saveAttribute("targetType", tocitem.getTargetType(), defaultValues.getTargetType());
    saveAttribute("icon", tocitem.getIcon(), defaultValues.getIcon());
    saveAttribute("isNavigable", tocitem.isNavigable(), defaultValues.isNavigable());
    saveAttribute("isExpandable", tocitem.isExpandable(), defaultValues.isExpandable());
    saveAttribute("isVisible", tocitem.isVisible(), defaultValues.isVisible());

    super.saveElement(tocitem);

    saveSubelement("Span", tocitem.getSpan(), XMLSpan.class);

    return true;
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    // Each loadAttribute call gets the fresh item's current value as its second argument, matching
    // the defaults that saveElement passed.
    TOCItem tocitem = new TOCItem();
    tocitem.setTargetName(loadAttribute("targetName", tocitem.getTargetName()));
    tocitem.setTargetType(loadAttribute("targetType", tocitem.getTargetType()));
    tocitem.setIcon(loadAttribute("icon", tocitem.getIcon()));
    tocitem.setNavigable(loadAttribute("isNavigable", tocitem.isNavigable()));
    tocitem.setExpandable(loadAttribute("isExpandable", tocitem.isExpandable()));
    tocitem.setVisible(loadAttribute("isVisible", tocitem.isVisible()));

    tocitem.setParent(ownerElement);
    super.loadElement(tocitem, ownerElement);

    Span span = (Span)loadSubelement("Span", XMLSpan.class, tocitem);
    tocitem.setSpan(span);

    return tocitem;
  }
}
