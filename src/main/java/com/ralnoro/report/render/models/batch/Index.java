/*
 * Root of the batch index model. read parses XML into DOM, then buildIndex walks the Index element
 * to create an optional PDF and a list of Sections, each of which builds its own Pages. write runs
 * the reverse path: generateOutput calls down the same tree into one StringBuffer, which is then
 * sent through a Writer. The TAG_ constants and compareTag are the shared element names and name
 * test used by every element class.
 */
package com.ralnoro.report.render.models.batch;

import com.ralnoro.report.render.util.FileEncoding;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Index extends AbstractIndexElement
{
  static public final String TAG_PDF = "PDF";
  static public final String TAG_INDEX = "Index";
  static public final String TAG_SECTIONS = "Sections";
  static public final String TAG_SECTION = "Section";
  static public final String TAG_PAGES = "Pages";
  static public final String TAG_PAGE = "Page";
  static public final String TAG_HTML = "HTML";
  static public final String TAG_BYGROUPS = "ByGroups";
  static public final String TAG_BYGROUP = "ByGroup";
  static public final String TAG_IMAGES = "Images";
  static public final String TAG_IMAGE = "Image";

  /**
   * Sections are kept in document order. Each read appends to this list, so reading twice into the
   * same Index also keeps the earlier sections.
   */
  private List _sections = new ArrayList();
  /**
   * Created lazily by the first read and reused by later reads on this instance.
   */
  private DocumentBuilder _documentBuilder = null;
  private PDF _pdf = null;
  
  /**
   * Upper-cases both the node's full name and tag before comparing, so "index" or "INDEX" matches
   * Index. A prefixed name such as "x:Index" does not match.
   */
  static public boolean compareTag(Node n, String tag)
  {
    String nsName = n.getNodeName();
    nsName = nsName.toUpperCase();
    tag = tag.toUpperCase();
    return nsName.equals(tag);
  }

  public void read(String name) 
  throws ParserConfigurationException, FileNotFoundException, IOException, SAXException
  {
    read(new File(name));
  }

  public void read(File f) 
  throws ParserConfigurationException, FileNotFoundException, IOException, SAXException
  {
    try (InputStream is = new FileInputStream(f)) {
      read(is);
    }
  }

  public void read(InputStream is) 
  throws ParserConfigurationException, IOException, SAXException
  {
    if (_documentBuilder == null) {
      // setFeature throws ParserConfigurationException when the parser lacks a feature, so in that
      // case no builder is cached and the next read tries again.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      _documentBuilder = factory.newDocumentBuilder();
    }
    Document d = _documentBuilder.parse(is);
    buildIndex(d);
  }

  public void write(String name) throws FileNotFoundException, IOException
  {
    write(new File(name));
  }

  public void write(File f) throws FileNotFoundException, IOException
  {
    // The stream opened here is not closed in this method; write(Writer) closes the writer built
    // around it.
    write(new FileOutputStream(f));
  }

  public void write(OutputStream out) throws IOException
  {
    write(new BufferedWriter(FileEncoding.getWriter(out)));
  }

  public void write(Writer out) throws IOException
  {
    // The whole document is built in memory first and written in one call. The writer is then
    // closed, so the caller cannot write to it afterwards.
    StringBuffer sb = new StringBuffer();
    generateOutput(sb, "");
    out.write(sb.toString());
    out.close();
  }

  
  public List getSections()
  {
    return _sections;
  }

  
  private void buildIndex(Document document)
  {
    // Only element children named Index are walked. Inside one, every Sections child adds its
    // sections, and a later PDF child replaces an earlier one.
    NodeList topNodes = document.getChildNodes();
    for (int i=0; i < topNodes.getLength(); ++i) {
      Node topNode = topNodes.item(i);
      if (topNode.getNodeType() == Node.ELEMENT_NODE && compareTag(topNode, TAG_INDEX)) {
        NodeList indexNodes = topNode.getChildNodes();
        for (int j=0; j < indexNodes.getLength(); ++j) {
          Node sectionsOrPdfNode = indexNodes.item(j);
          if (sectionsOrPdfNode.getNodeType() == Node.ELEMENT_NODE) {
            // Sections:
            if (compareTag(sectionsOrPdfNode, TAG_SECTIONS)) {
              createSections(sectionsOrPdfNode);
            }
            // PDF:
            if (compareTag(sectionsOrPdfNode, TAG_PDF)) {
              PDF pdf = new PDF(sectionsOrPdfNode);
              _pdf = pdf;
            }
          }
        }
        
      }
      
    }
  }
  
  
  private void createSections(Node sectionsNode)
  {
    NodeList sections = sectionsNode.getChildNodes();
    for (int i=0; i < sections.getLength(); ++i) {
      Node sectionNode = sections.item(i);
      // Skips non-Section children, such as the whitespace text between tags.
      if (sectionNode.getNodeType() == Node.ELEMENT_NODE && compareTag(sectionNode, TAG_SECTION)) {
        Section section = new Section(sectionNode);
        _sections.add(section);
      }
    }
    
  }

  /**
   * The Index tag gets no indent prefix, and no XML declaration is written. With indent "", PDF
   * and Sections start at four spaces and each Section at eight. Sections is written even when the
   * list is empty.
   */
  protected void generateOutput(StringBuffer out, String indent)
  {
    out.append("<");
    out.append(TAG_INDEX);
    out.append(">\n");
    
    if (_pdf != null)
      _pdf.generateOutput(out, indent + "    ");
    
    out.append(indent + "    ");
    out.append("<");
    out.append(TAG_SECTIONS);
    out.append(">\n");
    for (Iterator it = _sections.iterator(); it.hasNext();) {
      Section s = (Section)it.next();
      s.generateOutput(out, indent + "    " + "    ");
    }
    out.append(indent + "    ");
    out.append("</");
    out.append(TAG_SECTIONS);
    out.append(">\n");


    out.append("</");
    out.append(TAG_INDEX);
    out.append(">\n");
  }

  public PDF getPDF()
  {
    return _pdf;
  }

  public void setPDF(PDF pdf)
  {
    _pdf = pdf;
  }
}
