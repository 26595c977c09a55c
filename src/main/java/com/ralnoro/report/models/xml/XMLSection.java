/*
 * Converts a Section and its parts (table of contents, header, body, page setup, child sections
 * and footer) to XML and back. Saving writes attributes, then subelements in a fixed order, and
 * picks the writer for each child section by its type string. Loading is split in two:
 * loadElement(parent) creates a plain Section and passes it to loadElement(report, parent), which
 * fills any Section instance. That method reads attributes and the fixed parts, then
 * loadAllSubSections scans the DOM children for nested sections.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.TOC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class XMLSection
  extends XMLDataViewElement
{
  XMLSection() {}
  
  XMLSection(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    if ((report instanceof Section))
    {
      Section section = (Section)report;
      Section defaultSection = new Section();
      // Superclass attributes are written before this class's own applicationName and label.
      super.saveElement(section);
      saveAttribute("applicationName", section.getApplicationName(), defaultSection.getApplicationName());
      saveAttribute("label", section.getLabel(), defaultSection.getLabel());
      // Table of contents and page setup are always written, while header, body and footer are
      // written only when isModified reports a change.
      saveSubelement("TableOfContents", section.getTOC(), XMLTOC.class);
      if (section.getHeader().isModified()) {
        saveSubelement("Header", section.getHeader(), XMLHeader.class);
      }
      if (section.getBody().isModified()) {
        saveSubelement("Body", section.getBody(), XMLBody.class);
      }
      saveSubelement("PageSetup", section.getPageSetup(), XMLPageSetup.class);
      List sections = section.getSections();
      int size = sections.size();
      for (int i = 0; i < size; i++)
      {
        ReportElement element = (ReportElement)sections.get(i);
        // A child whose type is not one of these three names is not written at all.
        if (element.getType().equals("Section")) {
          saveSubelement("Section", element, XMLSection.class);
        } else if (element.getType().equals("SASProcessSection")) {
          saveSubelement("SASProcessSection", element, XMLSASProcessSection.class);
        } else if (element.getType().equals("ByGroupSection")) {
          saveSubelement("ByGroupSection", element, XMLByGroupSection.class);
        }
      }
      // The footer goes after all child sections in the output.
      if (section.getFooter().isModified()) {
        saveSubelement("Footer", section.getFooter(), XMLFooter.class);
      }
      return true;
    }
    return false;
  }
  
  void loadElement(ReportElement report, ReportElement parent)
    throws IOException
  {
    // The cast requires report to be a Section or a subclass, otherwise a ClassCastException is
    // thrown.
    Section section = (Section)report;
    section.setParent(parent);
    super.loadElement(section, parent);
    section.setApplicationName(loadAttribute("applicationName", section.getApplicationName()));
    section.setLabel(loadAttribute("label", section.getLabel()));
    String styleName = section.getStyleName();
    // A style named "Body" in any letter case is renamed, so "body" becomes "ReportBody"; other
    // names are left unchanged.
    if ((styleName != null) && (styleName.length() > 0) && 
      (styleName.equalsIgnoreCase("Body"))) {
      section.setStyleName("ReportBody");
    }
    Header header = null;
    Footer footer = null;
    Body body = null;
    PageSetup pageSetup = null;
    TOC toc = null;
    // Each fixed part is looked up by its element name, in an order that differs from the save
    // order.
    pageSetup = (PageSetup)loadSubelement("PageSetup", XMLPageSetup.class, section);
    section.setPageSetup(pageSetup);
    header = (Header)loadSubelement("Header", XMLHeader.class, section);
    section.setHeader(header);
    body = (Body)loadSubelement("Body", XMLBody.class, section);
    section.setBody(body);
    footer = (Footer)loadSubelement("Footer", XMLFooter.class, section);
    section.setFooter(footer);
    toc = (TOC)loadSubelement("TableOfContents", XMLTOC.class, section);
    section.setTOC(toc);
    loadAllSubSections(section);
  }
  
  /**
   * Loads direct child elements named Section, SASProcessSection or ByGroupSection in document
   * order, then adds a loaded subsection to the section only if it is a SASProcessSection, has a
   * modified header, body or footer, or has children of its own. A plain section with none of
   * these is loaded but then discarded.
   */
  private void loadAllSubSections(Section section)
    throws IOException
  {
    Element element = getElement();
    if (element.hasChildNodes())
    {
      ArrayList subSections = new ArrayList();
      Node node = element.getFirstChild();
      String nodeName = null;
      while (node != null)
      {
        int type = node.getNodeType();
        // Text, comment and other non-element nodes are skipped.
        if (type == Node.ELEMENT_NODE)
        {
          nodeName = node.getNodeName();
          if (nodeName != null)
          {
            if (nodeName.equals("Section")) {
              subSections.add(loadSubelement("Section", node, XMLSection.class, section));
            } else if (nodeName.equals("SASProcessSection")) {
              subSections.add(loadSubelement("SASProcessSection", node, XMLSASProcessSection.class, section));
            } else if (nodeName.equals("ByGroupSection")) {
              subSections.add(loadSubelement("ByGroupSection", node, XMLByGroupSection.class, section));
            }
          }
        }
        node = node.getNextSibling();
      }
      for (int i = 0; i < subSections.size(); i++)
      {
        // Each loaded subsection is cast to Section, including SASProcessSection and
        // ByGroupSection results.
        Section subSection = (Section)subSections.get(i);
        if (((subSection instanceof SASProcessSection)) || (subSection.getHeader().isModified()) || (subSection.getBody().isModified()) || (subSection.getFooter().isModified()) || (subSection.getSections().size() > 0))
        {
          section.getSections().add(subSection);
          if (subSection.getSections().size() > 0)
          {
            // drop the section's own page break when its last child already breaks after
            String pageBreak = subSection.getEffectiveStylePropertyValue("pageBreakAfter");
            List children = subSection.getSections();
            Section lastSection = (Section)children.get(children.size() - 1);
            String lastPageBreak = lastSection.getEffectiveStylePropertyValue("pageBreakAfter");
            // Putting the literal first makes a null value simply fail the test. For example, if
            // the subsection and its last child both resolve pageBreakAfter to "always", the
            // inline property is removed; if either is "auto" or null, nothing changes.
            if (("always".equals(pageBreak)) && ("always".equals(lastPageBreak))) {
              subSection.getInlineStyle().removeProperty("pageBreakAfter");
            }
          }
        }
      }
    }
  }
  
  /**
   * Entry point for a Section element; subclasses can call the two-argument form with their own
   * instances.
   */
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    Section section = new Section();
    loadElement(section, parent);
    return section;
  }
}
