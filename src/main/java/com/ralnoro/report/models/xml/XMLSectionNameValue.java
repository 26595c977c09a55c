/*
 * Saves and loads a SectionNameValue action value, adding nothing to what XMLActionValue handles.
 * Saving checks the type and delegates. Loading creates the object, attaches the parent and lets
 * the superclass fill it in.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.SectionNameValue;

import java.io.IOException;

class XMLSectionNameValue
  extends XMLActionValue
{
  XMLSectionNameValue() {}
  
  XMLSectionNameValue(String name)
  {
    setName(name);
  }
  
  boolean saveElement(ReportElement report)
    throws IOException
  {
    // Any other element type writes nothing and returns false.
    if ((report instanceof SectionNameValue))
    {
      SectionNameValue sectionNameValue = (SectionNameValue)report;
      super.saveElement(sectionNameValue);
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    SectionNameValue sectionNameValue = new SectionNameValue();
    sectionNameValue.setParent(parent);
    super.loadElement(sectionNameValue, parent);
    return sectionNameValue;
  }
}
