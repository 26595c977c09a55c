/*
 * Maps a URL action to and from XML. After the inherited action fields, it writes a URLValue child
 * and a ContextValue child, each through its own mapper. Loading reads both back into a new
 * URLAction attached to its owner.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ContextValue;
import com.ralnoro.report.models.actions.URLAction;
import com.ralnoro.report.models.actions.URLValue;

import java.io.IOException;

class XMLURLAction extends XMLAbstractAction
{
  XMLURLAction()
  {
  }

  XMLURLAction(String name)
  {
    setName(name);
  }

  boolean saveElement(ReportElement re)
    throws IOException
  {
    if (!(re instanceof URLAction)) {
      return false;
    }

    URLAction urlaction = (URLAction)re;

    super.saveElement(urlaction);

    saveSubelement("URLValue", urlaction.getURL(), XMLURLValue.class);
    saveSubelement("ContextValue", urlaction.getContext(), XMLContextValue.class);

    return true;
  }

  ReportElement loadElement(ReportElement ownerElement)
    throws IOException
  {
    URLAction urlaction = new URLAction();

    urlaction.setParent(ownerElement);
    super.loadElement(urlaction, ownerElement);

    // Each subelement is loaded with the new action, not ownerElement, passed as its owner.
    URLValue url = (URLValue)loadSubelement("URLValue", XMLURLValue.class, urlaction);
    urlaction.setURL(url);

    ContextValue context = (ContextValue)loadSubelement("ContextValue", XMLContextValue.class, urlaction);
    urlaction.setContext(context);

    return urlaction;
  }
}
