/*
 * Converts ActionValue models to and from XML. The data and variable attributes come first, then
 * XMLReportElement's part, then the element's value, in the same order on save and on load.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ActionValue;

import java.io.IOException;

abstract class XMLActionValue extends XMLReportElement
{
  boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof ActionValue)       // should not throw classcast exception here...
        {
          ActionValue prsObj = (ActionValue) model;
          ActionValue dftObj;
          try {
            // A new instance of the model's own class gives the defaults for data and variable. A
            // reflection failure surfaces as an IOException with only its message.
            dftObj = (ActionValue)(model.getClass().newInstance());
          } catch (Exception e) {
            throw new IOException(e.getMessage());
          }

          saveAttribute("data", prsObj.getData(), dftObj.getData());

          saveAttribute("variable", prsObj.getVariable(), dftObj.getVariable());

          super.saveElement(prsObj);

          saveValue(prsObj.getValue());

          return true;
        }
        else
          return false;
      }

      ReportElement loadElement(ActionValue model, ReportElement parent) throws IOException {
        model.setData(loadAttribute("data", model.getData()));

        model.setVariable(loadAttribute("variable", model.getVariable()));

        model.setParent(parent);
        super.loadElement(model, parent);

        model.setValue(loadValue());

        return model;
      }
}
