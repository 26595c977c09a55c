/*
 * Converts a DirectiveAction report element to and from XML attributes. saveElement writes the
 * directive name, type and application name and then passes the element to the base class.
 * loadElement builds a new DirectiveAction from the same three attributes, each defaulting to an
 * empty string.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.DirectiveAction;

import java.io.IOException;

class XMLDirectiveAction extends XMLAbstractAction {
  XMLDirectiveAction() {
  }

   XMLDirectiveAction(String elementName) {
    super();
    setName(elementName);
  }
  /**
   * Returns false and writes nothing when the element is not a DirectiveAction.
   */
  boolean saveElement(ReportElement reportElement) throws IOException {
    if (reportElement instanceof DirectiveAction) {
      DirectiveAction directiveAction = (DirectiveAction) reportElement;
      saveAttribute("directiveName", directiveAction.getDirectiveName(), "");
      saveAttribute("directiveType", directiveAction.getDirectiveType(), "");
      saveAttribute("applicationName", directiveAction.getApplicationName(), "");
      super.saveElement(directiveAction);
      return true;
    }
    return false;
  }

  ReportElement loadElement(ReportElement parent) throws IOException {
    DirectiveAction newDirectiveAction = new DirectiveAction();
    newDirectiveAction.setParent(parent);
    newDirectiveAction.setDirectiveName(loadAttribute("directiveName",""));
    newDirectiveAction.setDirectiveType(loadAttribute("directiveType",""));
    newDirectiveAction.setApplicationName(loadAttribute("applicationName",""));
    // The base class loads the shared action attributes after the directive-specific ones are set.
    super.loadElement(newDirectiveAction, parent);
    return newDirectiveAction;
  }
}
