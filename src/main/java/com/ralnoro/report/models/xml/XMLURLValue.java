/*
 * Maps a URL value to and from XML with no fields of its own. Both directions only check for or
 * create the URLValue type and leave all content to the inherited action value handling.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.URLValue;

import java.io.IOException;

class XMLURLValue extends XMLActionValue
{
  XMLURLValue()
  {
  }

  XMLURLValue(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    if (!(re instanceof URLValue)) {
      return false;
    }

    URLValue urlvalue = (URLValue)re;

    super.saveElement(urlvalue);

    return true;
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    URLValue urlvalue = new URLValue();
    urlvalue.setParent(ownerElement);
    super.loadElement(urlvalue, ownerElement);

    return urlvalue;
  }
}
