/*
 * Converts a Scheme to an XML element and back, with its styles written as nested style:Style
 * children through XMLStyle. Saving writes the parent, inheritRestOfStyles and label attributes,
 * then the data shared by all report elements through the superclass, then one subelement per
 * style. Loading reads the same attributes and the superclass data, then fills the scheme's style
 * map from the loaded styles. saveElement writes nothing and returns false for non-Scheme input or
 * when serializeForSASProcessSection is false.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

class XMLScheme
  extends XMLReportElement
{
  XMLScheme() {}
  
  XMLScheme(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    if ((report instanceof Scheme))
    {
      Scheme scheme = (Scheme)report;
      if (!scheme.serializeForSASProcessSection) {
        return false;
      }
      // A fresh Scheme supplies the default value passed with each attribute below.
      Scheme defaultScheme = new Scheme();
      String superSchemeName = scheme.getSuperschemeName();
      // A null or empty superscheme name writes no parent attribute.
      if ((superSchemeName != null) && (superSchemeName.length() > 0)) {
        saveAttribute("parent", superSchemeName, null);
      }
      saveAttribute("inheritRestOfStyles", scheme.isInheritRestOfStyles(), defaultScheme.isInheritRestOfStyles());
      saveAttribute("label", scheme.getLabel(), defaultScheme.getLabel());
      super.saveElement(scheme);
      Map styles = scheme.getStyles();
      if (!styles.isEmpty())
      {
        Set entries = styles.entrySet();
        Object[] entryArray = entries.toArray();
        // The entry array is walked from last to first, so styles are written in the reverse of
        // the map's iteration order.
        for (int i = entries.size() - 1; i >= 0; i--)
        {
          Map.Entry entry = (Map.Entry)entryArray[i];
          Style style = (Style)entry.getValue();
          saveSubelement("style:Style", style, XMLStyle.class);
        }
      }
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    Scheme scheme = new Scheme();
    String superSchemeName = loadAttribute("parent", null);
    if ((superSchemeName != null) && (superSchemeName.length() > 0)) {
      scheme.setSuperschemeName(superSchemeName);
    }
    // The new scheme's own current values serve as the defaults when an attribute is read.
    scheme.setInheritRestOfStyles(loadAttribute("inheritRestOfStyles", scheme.isInheritRestOfStyles()));
    scheme.setLabel(loadAttribute("label", scheme.getLabel()));
    scheme.setParent(parent);
    super.loadElement(scheme, parent);
    List styleList = loadSubelements("style:Style", XMLStyle.class, scheme);
    int size = styleList.size();
    if (size > 0)
    {
      Map styles = scheme.getStyles();
      for (int i = 0; i < size; i++)
      {
        Style style = (Style)styleList.get(i);
        String styleName = style.getName();
        // Styles are keyed by name, so when two loaded styles share a name the later one replaces
        // the earlier.
        styles.put(styleName, style);
      }
      scheme.getStyles().putAll(styles);
    }
    return scheme;
  }
}
