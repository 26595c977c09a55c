/*
 * Models the index's optional PDF element, which carries only a contentLocation string. Index
 * builds it while parsing and writes it before the Sections block.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.util.Strings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PDF extends AbstractIndexElement
{
  private String _contentLocation = null;
  
  public PDF()
  {
  }
  
  public PDF(Node pdfNode)
  {
    buildHTML(pdfNode);
  }

  public String getContentLocation()
  {
    return _contentLocation;
  }

  public void setContentLocation(String contentLocation)
  {
    _contentLocation = contentLocation;
  }

  /**
   * Copies contentLocation when present and ignores every other attribute. Without it the field
   * stays null, and generateOutput writes a bare PDF tag.
   */
  private void buildHTML(Node pdfNode)
  {
    NamedNodeMap attrs = pdfNode.getAttributes();
    Node n = null;
    n = attrs.getNamedItem("contentLocation");
    if (n != null)
      setContentLocation(n.getNodeValue());
  }
  
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append(indent);
    out.append("<");
    out.append(Index.TAG_PDF);
    if (getContentLocation() != null) {
      out.append(" contentLocation=\"");
      out.append(Strings.quoteForXML(getContentLocation()));
      out.append("\"");
    }
    out.append("/>\n");
  }
}
