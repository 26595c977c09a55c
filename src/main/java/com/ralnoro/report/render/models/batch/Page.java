/*
 * Models one Page: an optional name plus an optional HTML child and lists of ByGroup and Image
 * entries. The Node constructor walks the page element's children and sends each recognised one to
 * HTML, createByGroups or createImages. generateOutput writes the result back nested inside a Page
 * tag, using the indent that Section supplies.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Page extends AbstractIndexElement
{
  private HTML _html = null;
  /**
   * Must hold only ByGroup objects, because generateOutput casts each entry. Anything else passed
   * in through setByGroups fails there with ClassCastException.
   */
  private List __byGroups = new ArrayList();
  private List _images = new ArrayList();
  private String _name = null;
  
  public Page()
  {
  }
  
  public Page(Node pageNode)
  {
    buildPage(pageNode);
  }
  
  /**
   * Returns the list itself, so entries the caller adds are written out by generateOutput. The
   * same holds for getByGroups.
   */
  public List getImages()
  {
    return _images;
  }

  public String getName()
  {
    return _name;
  }
  
  public void setImages(List images)
  {
    _images = images;
  }
  
  public void setName(String name)
  {
    _name = name;
  }

  public List getByGroups()
  {
    return __byGroups;
  }

  public HTML getHTML()
  {
    return _html;
  }
  
  public void setByGroups(List byGroups)
  {
    __byGroups = byGroups;
  }
  
  public void setHTML(HTML html)
  {
    _html = html;
  }

  private void buildPage(Node pageNode)
  {
    NamedNodeMap attrs = pageNode.getAttributes();
    Node n = null;
    
    n = attrs.getNamedItem("name");
    if (n != null)
        setName(n.getNodeValue());
    
    // Child order does not matter. A later HTML child replaces an earlier one, several ByGroups or
    // Images containers all feed the same list, and unrecognised children are ignored.
    NodeList nodes = pageNode.getChildNodes();
    for (int i=0; i < nodes.getLength(); ++i) {
      Node node = nodes.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        // HTML:
        if (Index.compareTag(node, Index.TAG_HTML)) {
          HTML html = new HTML(node);
          setHTML(html);
        }
        // ByGroups:
        else if (Index.compareTag(node, Index.TAG_BYGROUPS)) {
          createByGroups(node);
        }
        // Images:
        else if (Index.compareTag(node, Index.TAG_IMAGES)) {
          createImages(node);
        }
      }
    }
  }
  
  private void createByGroups(Node byGroupsNode)
  {
    NodeList byGroups = byGroupsNode.getChildNodes();
    for (int i=0; i < byGroups.getLength(); ++i) {
      Node byGroupNode = byGroups.item(i);
      // Only ByGroup elements inside the container are kept; text nodes and other tags between
      // them are skipped.
      if (byGroupNode.getNodeType() == Node.ELEMENT_NODE && Index.compareTag(byGroupNode, Index.TAG_BYGROUP)) {
        ByGroup byGroup = new ByGroup(byGroupNode);
        __byGroups.add(byGroup);
      }
    }
  }

  private void createImages(Node imagesNode)
  {
    NodeList images = imagesNode.getChildNodes();
    for (int i=0; i < images.getLength(); ++i) {
      Node imageNode = images.item(i);
      if (imageNode.getNodeType() == Node.ELEMENT_NODE && Index.compareTag(imageNode, Index.TAG_IMAGE)) {
        Image image = new Image(imageNode);
        _images.add(image);
      }
    }
  }

  /**
   * Output order is always ByGroups, HTML, Images, whatever the input order. A container tag is
   * written only when its list is non-empty. Example: a Page at 16 spaces puts ByGroups at 20 and
   * each ByGroup at 24.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_PAGE);
    
    if (getName() != null) {
      out.append(" name=\"");
      out.append(Strings.quoteForXML(getName()));
      out.append("\"");
    }
    out.append(">\n");
    
    if (__byGroups.size() > 0) {
      out.append(indent);
      out.append("    ");
      out.append("<");
      out.append(Index.TAG_BYGROUPS);
      out.append(">\n");
      for (Iterator it = __byGroups.iterator(); it.hasNext();) {
        ByGroup bg = (ByGroup)it.next();
        bg.generateOutput(out, indent + "        ");
      }
      out.append(indent);
      out.append("    ");
      out.append("</");
      out.append(Index.TAG_BYGROUPS);
      out.append(">\n");
    }
    
    if (_html != null)
      _html.generateOutput(out, indent + "    ");
    
    if (_images.size() > 0) {
      out.append(indent);
      out.append("    ");
      out.append("<");
      out.append(Index.TAG_IMAGES);
      out.append(">\n");
      for (Iterator it = _images.iterator(); it.hasNext();) {
        Image i = (Image)it.next();
        i.generateOutput(out, indent + "        ");
      }
      out.append(indent);
      out.append("    ");
      out.append("</");
      out.append(Index.TAG_IMAGES);
      out.append(">\n");
    }
    out.append(indent);
    out.append("</");
    out.append(Index.TAG_PAGE);
    out.append(">\n");
  }

}
