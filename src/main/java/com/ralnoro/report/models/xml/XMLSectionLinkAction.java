/*
 * Writes a section link action as XML and reads it back: the base action content comes first, then
 * the target section name, the by-group value and an optional chained link action as named child
 * elements, which loadElement reads back into the same three setters.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ByGroupValue;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.SectionNameValue;

import java.io.IOException;

class XMLSectionLinkAction
  extends XMLAbstractAction
{
  XMLSectionLinkAction() {}
  
  XMLSectionLinkAction(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    if ((report instanceof SectionLinkAction))
    {
      SectionLinkAction sectionLinkAction = (SectionLinkAction)report;
      super.saveElement(sectionLinkAction);
      saveSubelement("SectionNameValue", sectionLinkAction.getSectionName(), XMLSectionNameValue.class);
      saveSubelement("ByGroupValue", sectionLinkAction.getByGroupValue(), XMLByGroupValue.class);
      // The chained action is written by this same class, so a chain of links nests one element
      // inside another to any depth.
      saveSubelement("SectionLinkAction", sectionLinkAction.getSectionLinkAction(), XMLSectionLinkAction.class);
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    SectionLinkAction sectionLinkAction = new SectionLinkAction();
    sectionLinkAction.setParent(parent);
    // The base action content is loaded before the three child elements, mirroring saveElement.
    super.loadElement(sectionLinkAction, parent);
    sectionLinkAction.setSectionName((SectionNameValue)loadSubelement("SectionNameValue", XMLSectionNameValue.class, sectionLinkAction));
    sectionLinkAction.setByGroupValue((ByGroupValue)loadSubelement("ByGroupValue", XMLByGroupValue.class, sectionLinkAction));
    // Loading the chained action recurses through this class with the new action as its parent.
    sectionLinkAction.setSectionLinkAction((SectionLinkAction)loadSubelement("SectionLinkAction", XMLSectionLinkAction.class, sectionLinkAction));
    return sectionLinkAction;
  }
  
}
