/*
 * Holds one ByGroup element's optional name, value and label strings. They are filled from a DOM
 * element by the Node constructor or through the setters, and generateOutput writes them back as a
 * self-closing tag that leaves out any attribute still null.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ByGroup extends AbstractIndexElement
{
  private String _name = null;
  private String _value = null;
  private String _label = null;
  
  public ByGroup()
  {
  }
  
  public ByGroup(Node byGroupNode)
  {
    buildByGroup(byGroupNode);
  }
  
  public String getValue()
  {
    return _value;
  }

  public void setValue(String value)
  {
    _value = value;
  }

  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
  }


  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }





  /**
   * Each attribute is copied only when present, so a missing one keeps its current value (null on
   * a fresh object) and an empty one becomes "". The node must be an element, because DOM gives
   * other node types a null attribute map.
   */
  private void buildByGroup(Node byGroupNode)
  {
    NamedNodeMap attrs = byGroupNode.getAttributes();
    Node n = null;

    n = attrs.getNamedItem("name");
    if (n != null)
        setName(n.getNodeValue());

    n = attrs.getNamedItem("value");
    if (n != null)
        setValue(n.getNodeValue());
    
    n = attrs.getNamedItem("label");
    if (n != null)
        setLabel(n.getNodeValue());
  }
  
  /**
   * Example: name "region", no value and label "North" give indent + <ByGroup name="region"
   * label="North"/> followed by a newline.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_BYGROUP);
    
    if (getName() != null) {
      out.append(" name=\"");
      out.append(Strings.quoteForXML(getName()));
      out.append("\"");
    }
    if (getValue() != null) {
      out.append(" value=\"");
      out.append(Strings.quoteForXML(getValue()));
      out.append("\"");
    }
    if (getLabel() != null) {
      out.append(" label=\"");
      out.append(Strings.quoteForXML(getLabel()));
      out.append("\"");
    }

    out.append("/>\n");
  }

}
