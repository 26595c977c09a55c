/*
 * Represents one Image entry of a page with optional name, location and type strings. They come
 * from a DOM element's attributes or from the setters, and generateOutput writes them back as a
 * self-closing Image tag.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Image extends AbstractIndexElement
{
  private String _name = null;
  private String _location = null;
  private String _type = null;
  
  public Image()
  {
  }
  
  public Image(Node imageNode)
  {
    buildImage(imageNode);
  }
  
  public String getLocation()
  {
    return _location;
  }
  
  public String getName()
  {
    return _name;
  }
  
  public void setLocation(String location)
  {
    _location = location;
  }
  
  public void setName(String name)
  {
    _name = name;
  }  

  /**
   * Missing attributes leave their fields null. The node must be an element, because other DOM
   * node types have no attribute map.
   */
  private void buildImage(Node imageNode)
  {
    NamedNodeMap attrs = imageNode.getAttributes();
    Node n = null;
    
    n = attrs.getNamedItem("name");
    if (n != null)
      setName(n.getNodeValue());
    
    n = attrs.getNamedItem("location");
    if (n != null)
      setLocation(n.getNodeValue());

    n = attrs.getNamedItem("type");
    if (n != null)
      setType(n.getNodeValue());
  }
  
  /**
   * Writes type before location, the reverse of the order buildImage reads them, so a
   * read-then-write round trip can reorder the attributes. Null values are omitted.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_IMAGE);
    
    if (getName() != null) {
      out.append(" name=\"");
      out.append(Strings.quoteForXML(getName()));
      out.append("\"");
    }
    if (getType() != null) {
      out.append(" type=\"");
      out.append(Strings.quoteForXML(getType()));
      out.append("\"");
    }
    if (getLocation() != null) {
      out.append(" location=\"");
      out.append(Strings.quoteForXML(getLocation()));
      out.append("\"");
    }

    out.append("/>\n");
  }

  public String getType()
  {
    return _type;
  }

  public void setType(String type)
  {
    _type = type;
  }
}
