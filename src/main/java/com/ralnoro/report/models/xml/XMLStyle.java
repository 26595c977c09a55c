/*
 * Converts a Style to a style:Style element and back. The element's attributes carry the context,
 * the superstyle's name and every style property, and nested styles become child style:Style
 * elements. Saving flattens the properties through toProperties and writes one attribute per key.
 * Loading reads every DOM attribute, sends name, context and parent to their own setters and
 * stores the rest as properties, then loads nested styles by recursion.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLStyle
  extends XMLReportElement
{
  XMLStyle() {}
  
  XMLStyle(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    if ((report instanceof Style))
    {
      Style style = (Style)report;
      // The context is saved with an empty-string default.
      saveAttribute("context", style.getContext(), "");
      Style superStyle = style.getSuperstyle();
      // Only the superstyle's name is saved; on load it comes back through setSuperstyleName.
      if (superStyle != null) {
        saveAttribute("parent", superStyle.getName(), null);
      }
      Properties properties = new Properties();
      style.toProperties(properties);
      // Properties is a hash table, so the attribute order follows its iteration order, not the
      // order the properties were set in.
      Set entries = properties.entrySet();
      Object[] entryArray = entries.toArray();
      int size = properties.size();
      for (int i = 0; i < size; i++)
      {
        Map.Entry entry = (Map.Entry)entryArray[i];
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        saveAttribute(key, value, null);
      }
      super.saveElement(style);
      saveSubelements("style:Style", style.getStyleList(), XMLStyle.class);
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    Style style = new Style();
    NamedNodeMap attributes = getElement().getAttributes();
    // A style with no name attribute is given an empty name.
    String styleName = "";
    int length = attributes.getLength();
    for (int i = 0; i < length; i++)
    {
      Node attribute = attributes.item(i);
      String attrName = attribute.getNodeName();
      String attrValue = attribute.getNodeValue();
      if (attrName.equals("name")) {
        styleName = attrValue;
      } else if (attrName.equals("context")) {
        style.setContext(attrValue);
      } else if (attrName.equals("parent")) {
        style.setSuperstyleName(attrValue);
      } else if ((!attrName.equals("version")) && (attrName.indexOf("xmlns") == -1)) {
        // Property keys are interned before they are stored.
        style.putProperty(attrName.intern(), attrValue);
      }
    }
    style.setName(styleName);
    style.setParent(parent);
    super.loadElement(style, parent);
    List list = loadSubelements("style:Style", XMLStyle.class, style);
    // Nested styles are appended only when the returned list is non-null and non-empty.
    if ((list != null) && (list.size() > 0)) {
      style.getStyleList().addAll(list);
    }
    return style;
  }
}
