/*
 * Builds one Section from its DOM element by reading the name and label attributes and turning
 * every Page inside its Pages children into a Page object. generateOutput writes it back as a
 * Section tag wrapping one Pages block. Index creates the sections and passes an indent eight
 * spaces deeper than its own.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One Section: optional name and label and an ordered list of Pages, gathered from every Pages child.
 */
public class Section extends AbstractIndexElement
{
  /**
   * getPages returns this list itself, and generateOutput casts each entry to Page, so only Page
   * objects belong here.
   */
  private List _pages = new ArrayList();
  private String _name = null;
  private String _label = null;
  
  /**
   * The node must be an element; its attributes are read before its children are walked.
   */
  public Section(Node processor)
  {
    buildSection(processor);
  }

  public Section()
  {
  }
  
  public String getName()
  {
    return _name;
  }
  
  public void setName(String name)
  {
    _name = name;
  }

  /** The label of the section (as shown in the report's section navigation). */
  public String getLabel()
  {
    return _label;
  }

  public void setLabel(String label)
  {
    _label = label;
  }

  public List getPages()
  {
    return _pages;
  }
  
  /**
   * Several Pages elements are merged into one list, so writing the section back yields a single
   * Pages block.
   */
  private void buildSection(Node processor)
  {
    NamedNodeMap attrs = processor.getAttributes();
    Node n = null;
    
    n = attrs.getNamedItem("name");
    if (n != null)
      setName(n.getNodeValue());
    n = attrs.getNamedItem("label");
    if (n != null)
      setLabel(n.getNodeValue());
    
    NodeList nodes = processor.getChildNodes();
    for (int i=0; i < nodes.getLength(); ++i) {
      Node node = nodes.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE && Index.compareTag(node, Index.TAG_PAGES)) {
        createPages(node);
      }
    }
  }
  
  private void createPages(Node pagesNode)
  {
    NodeList pageNodes = pagesNode.getChildNodes();
    for (int i=0; i < pageNodes.getLength(); ++i) {
      Node pageNode = pageNodes.item(i);
      if (pageNode.getNodeType() == Node.ELEMENT_NODE && Index.compareTag(pageNode, Index.TAG_PAGE)) {
        Page page = new Page(pageNode);
        _pages.add(page);
      }
    }
  }

  /**
   * The Pages wrapper is always written, even when there are no pages. It sits four spaces deeper
   * than Section, and each Page sits eight spaces deeper.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_SECTION);
    if (getName() != null) {
      out.append(" name=\"");
      out.append(Strings.quoteForXML(getName()));
      out.append("\"");
    }
    if (getLabel() != null) {
      out.append(" label=\"");
      out.append(Strings.quoteForXML(getLabel()));
      out.append("\"");
    }
    out.append(">\n");
    out.append(indent);
    out.append("    ");
    out.append("<");
    out.append(Index.TAG_PAGES);
    out.append(">\n");
    for (Iterator it = _pages.iterator(); it.hasNext();) {
      Page p = (Page)it.next();
      p.generateOutput(out, indent + "        ");
    }
    out.append(indent);
    out.append("    ");
    out.append("</");
    out.append(Index.TAG_PAGES);
    out.append(">\n");
    out.append(indent);
    out.append("</");
    out.append(Index.TAG_SECTION);
    out.append(">\n");
  }

}
