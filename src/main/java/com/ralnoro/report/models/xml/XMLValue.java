/*
 * Maps a generic Value element to and from XML. After the inherited report element fields, the
 * element's value is written with saveValue. On loading, loadValue reads it back into a new Value
 * that is attached to its owner.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Value;

import java.io.IOException;

public class XMLValue extends XMLReportElement
{
  XMLValue()
  {
  }

  XMLValue(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    if (!(re instanceof Value)) {
      return false;
    }

    Value value = (Value)re;

    Value defaultValues = new Value();
    super.saveElement(value);
    saveValue(value.getValue());

    return true;
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    Value value = new Value();
    value.setParent(ownerElement);
    super.loadElement(value, ownerElement);
    value.setValue(loadValue());

    return value;
  }
}
