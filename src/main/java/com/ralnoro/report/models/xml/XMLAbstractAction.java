/*
 * Maps action models to and from XML. saveElement writes the label, show and target attributes,
 * passes the element to XMLReportElement, then writes each Parameter child. loadElement reads the
 * same attributes into a model the caller supplies, then loads its parameters. Subclasses supply
 * the concrete action type.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.AbstractAction;

import java.io.IOException;

abstract class XMLAbstractAction extends XMLReportElement
{
  boolean saveElement(ReportElement model) throws IOException {
    if (model instanceof AbstractAction)       // should not throw classcast exception here...
    {
      AbstractAction prsObj = (AbstractAction) model;
      AbstractAction dftObj;
      try {
        // A fresh instance of the model's own class gives the default each attribute is compared
        // against. This needs an accessible no-argument constructor, and any reflection failure
        // becomes an IOException that carries only the message.
        dftObj = (AbstractAction)(model.getClass().newInstance());
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }

      saveAttribute("label", prsObj.getLabel(), dftObj.getLabel());

      // Only the three known show values are kept as the default; any other value leaves the
      // default as the empty string.
      String defaultShowType = "";
      String showValue = dftObj.getShow();
      if(showValue.equals("new"))
        defaultShowType = "new";
      else if (showValue.equals("replace"))
        defaultShowType = "replace";
      else if(showValue.equals("target"))
        defaultShowType="target";

      showValue = prsObj.getShow();
      // A show value other than new, replace or target writes no show attribute.
      if(showValue.equals("new"))
        saveAttribute("show", "new", defaultShowType);
      else if (showValue.equals("replace"))
        saveAttribute("show", "replace", defaultShowType);
      else if(showValue.equals("target"))
        saveAttribute("show","target", defaultShowType);

      saveAttribute("target", prsObj.getTarget(), dftObj.getTarget());

      super.saveElement(prsObj);

      // writes out parameter elements
      saveSubelements("Parameter", prsObj.getParameterList(), XMLParameter.class);

      return true;
    }
    else
      return false;
  }

  ReportElement loadElement(AbstractAction model, ReportElement parent) throws IOException {
    model.setLabel(loadAttribute("label", model.getLabel()));

    // With the empty-string fallback, a missing or unknown show attribute leaves the model's show
    // unchanged here.
    String value = loadAttribute("show", "");
    if(value.equals("new"))
      model.setShow("new");
    else
      if (value.equals("replace"))
        model.setShow("replace");
    else
      if (value.equals("target"))
        model.setShow("target");

    model.setShow(loadAttribute("show", model.getShow()));

    model.setTarget(loadAttribute("target", model.getTarget()));

    // The parent is set before super.loadElement runs and before the parameters are loaded with
    // this model as their parent.
    model.setParent(parent);
    super.loadElement(model, parent);

    model.getParameterList().addAll(loadSubelements("Parameter", XMLParameter.class, model));

    return model;
  }
}
