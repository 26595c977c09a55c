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
      saveSubelement("SectionNameValue", sectionLinkAction.getSectionName(), xmlSectionNameValueClass == null ? (xmlSectionNameValueClass = classForName("com.ralnoro.report.models.xml.XMLSectionNameValue")) : xmlSectionNameValueClass);
      saveSubelement("ByGroupValue", sectionLinkAction.getByGroupValue(), xmlByGroupValueClass == null ? (xmlByGroupValueClass = classForName("com.ralnoro.report.models.xml.XMLByGroupValue")) : xmlByGroupValueClass);
      saveSubelement("SectionLinkAction", sectionLinkAction.getSectionLinkAction(), xmlSectionLinkActionClass == null ? (xmlSectionLinkActionClass = classForName("com.ralnoro.report.models.xml.XMLSectionLinkAction")) : xmlSectionLinkActionClass);
      return true;
    }
    return false;
  }
  
  ReportElement loadElement(ReportElement parent)
    throws IOException
  {
    SectionLinkAction sectionLinkAction = new SectionLinkAction();
    sectionLinkAction.setParent(parent);
    super.loadElement(sectionLinkAction, parent);
    sectionLinkAction.setSectionName((SectionNameValue)loadSubelement("SectionNameValue", xmlSectionNameValueClass == null ? (xmlSectionNameValueClass = classForName("com.ralnoro.report.models.xml.XMLSectionNameValue")) : xmlSectionNameValueClass, sectionLinkAction));
    sectionLinkAction.setByGroupValue((ByGroupValue)loadSubelement("ByGroupValue", xmlByGroupValueClass == null ? (xmlByGroupValueClass = classForName("com.ralnoro.report.models.xml.XMLByGroupValue")) : xmlByGroupValueClass, sectionLinkAction));
    sectionLinkAction.setSectionLinkAction((SectionLinkAction)loadSubelement("SectionLinkAction", xmlSectionLinkActionClass == null ? (xmlSectionLinkActionClass = classForName("com.ralnoro.report.models.xml.XMLSectionLinkAction")) : xmlSectionLinkActionClass, sectionLinkAction));
    return sectionLinkAction;
  }
  
  static Class xmlSectionNameValueClass;
  static Class xmlByGroupValueClass;
  static Class xmlSectionLinkActionClass;
  
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(e));
    }
  }
}
