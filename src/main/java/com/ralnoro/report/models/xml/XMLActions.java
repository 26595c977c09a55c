/*
 * Reads and writes an Actions container. Its single action list holds URL, report link, section
 * link and composite actions, and each is stored as a child element named for its kind.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.Actions;

import java.io.IOException;

class XMLActions extends XMLReportElement
{

  XMLActions() {
  }

  XMLActions(String label) {
    setName(label);
  }

  boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof Actions)       // should not throw classcast exception here...
        {
          Actions prsObj = (Actions) model;

          super.saveElement(prsObj);
          // writes out url action elements
          saveSubelements("URLAction", prsObj.getActionList(), XMLURLAction.class);
          // writes out report link action elements
          saveSubelements("ReportLinkAction", prsObj.getActionList(), XMLReportLinkAction.class);
          // writes out section link action elements
          saveSubelements("SectionLinkAction", prsObj.getActionList(), XMLSectionLinkAction.class);
          // writes out composite action elements
            saveSubelements("CompositeAction", prsObj.getActionList(), XMLCompositeAction.class);

          return true;
        }
        else
          return false;
      }

      ReportElement loadElement(ReportElement parent) throws IOException {
        // A new Actions is built here, so the caller supplies only the parent.
        Actions model = new Actions();

        model.setParent(parent);
        super.loadElement(model, parent);

        // Each kind is loaded in its own pass and appended. A reloaded list is therefore grouped
        // as URL, report link, section link, then composite, whatever their order in the file.
        model.getActionList().addAll(loadSubelements("URLAction", XMLURLAction.class, model));
        model.getActionList().addAll(loadSubelements("ReportLinkAction", XMLReportLinkAction.class, model));
        model.getActionList().addAll(loadSubelements("SectionLinkAction", XMLSectionLinkAction.class, model));
        model.getActionList().addAll(loadSubelements("CompositeAction", XMLCompositeAction.class, model));

        return model;
      }
}
