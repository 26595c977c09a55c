/*
 * Converts a ReportLinkAction to and from XML: saving writes the inherited action data, then up to
 * three child elements for the URL, the web application URL and the section link, and loading
 * reads the same three children back in that order.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.actions.ReportLinkAction;
import com.ralnoro.report.models.actions.SectionLinkAction;
import com.ralnoro.report.models.actions.URLValue;
import com.ralnoro.report.models.actions.WebApplicationURL;

import java.io.IOException;

/**
 * An XML adapter for the ReportLinkAction object.
 */
class XMLReportLinkAction extends XMLAbstractAction {
    XMLReportLinkAction() {
    }

    XMLReportLinkAction(String tag) {
        setName(tag);
    }

    @Override
    boolean saveElement(ReportElement model) throws IOException {
        // Any other model type returns false and writes nothing.
        if (model instanceof ReportLinkAction) {
            ReportLinkAction lnk = (ReportLinkAction) model;
            super.saveElement(lnk);
            saveSubelement("URLValue", lnk.getURL(), XMLURLValue.class);
            saveSubelement("WebApplicationURL", lnk.getWebApplicationURL(), XMLWebApplicationURL.class);
            saveSubelement("SectionLinkAction", lnk.getSectionLinkAction(), XMLSectionLinkAction.class);
            return true;
        }
        return false;
    }

    @Override
    ReportElement loadElement(ReportElement parent) throws IOException {
        ReportLinkAction rpt = new ReportLinkAction();
        // The parent is set before the base class load runs.
        rpt.setParent(parent);

        super.loadElement(rpt, parent);

        // Each child is loaded with the new link as its parent, and each cast relies on
        // loadSubelement returning the model type that matches the adapter class passed in.
        rpt.setURL((URLValue) loadSubelement("URLValue", XMLURLValue.class, rpt));
        rpt.setWebApplicationURL((WebApplicationURL) loadSubelement("WebApplicationURL", XMLWebApplicationURL.class, rpt));
        rpt.setSectionLinkAction((SectionLinkAction) loadSubelement("SectionLinkAction", XMLSectionLinkAction.class, rpt));

        return rpt;
    }
}
