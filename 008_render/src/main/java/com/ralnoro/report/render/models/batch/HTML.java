/*
 * Models a page's HTML element as four optional strings: name, contentLocation, styleLocation and
 * linkedStyleLocation. They are read from a DOM element's attributes or set directly, and
 * generateOutput serialises them as one self-closing tag. Page builds this object while parsing
 * and calls generateOutput with its own indent plus four spaces.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class HTML extends AbstractIndexElement
{
  private String _name = null;
  private String _contentLocation = null;
  private String _styleLocation = null;
  /**
   * It has no initializer, unlike the fields above, but as an object field it still starts out
   * null.
   */
  private String _linkedStyleLocation;

  public HTML()
  {
  }
  
  public HTML(Node htmlNode)
  {
    buildHTML(htmlNode);
  }

  public String getContentLocation()
  {
    return _contentLocation;
  }

  public String getName()
  {
    return _name;
  }

  public void setContentLocation(String contenttLocation)
  {
    _contentLocation = contenttLocation;
  }

  public void setName(String name)
  {
    _name = name;
  }


  /**
   * Reads the four attributes by exact name, ignoring any others. An absent attribute leaves its
   * field untouched. The node must be an element, since getAttributes is null for other node
   * types.
   */
  private void buildHTML(Node htmlNode)
  {
    NamedNodeMap attrs = htmlNode.getAttributes();
    Node n = null;
    
    n = attrs.getNamedItem("name");
    if (n != null)
      setName(n.getNodeValue());
    
    n = attrs.getNamedItem("contentLocation");
    if (n != null)
      setContentLocation(n.getNodeValue());
    
    n = attrs.getNamedItem("styleLocation");
    if (n != null)
      setStyleLocation(n.getNodeValue());
    
    n = attrs.getNamedItem("linkedStyleLocation");
    if (n != null)
      setLinkedStyleLocation(n.getNodeValue());
  }
  
  /**
   * Writes an attribute only when it is non-null, always in the order name, contentLocation,
   * styleLocation, linkedStyleLocation. Each value goes through Strings.quoteForXML and is wrapped
   * in double quotes.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_HTML);
    
    if (getName() != null) {
      out.append(" name=\"");
      out.append(Strings.quoteForXML(getName()));
      out.append("\"");
    }
    if (getContentLocation() != null) {
      out.append(" contentLocation=\"");
      out.append(Strings.quoteForXML(getContentLocation()));
      out.append("\"");
    }
    if (getStyleLocation() != null) {
      out.append(" styleLocation=\"");
      out.append(Strings.quoteForXML(getStyleLocation()));
      out.append("\"");
    }
    if (getLinkedStyleLocation() != null) {
      out.append(" linkedStyleLocation=\"");
      out.append(Strings.quoteForXML(getLinkedStyleLocation()));
      out.append("\"");
    }

    out.append("/>\n");
  }

  public String getStyleLocation()
  {
    return _styleLocation;
  }

  public void setStyleLocation(String styleLocation)
  {
    _styleLocation = styleLocation;
  }

  public String getLinkedStyleLocation()
  {
    return _linkedStyleLocation;
  }

  public void setLinkedStyleLocation(String styleLocation)
  {
    _linkedStyleLocation = styleLocation;
  }
}
