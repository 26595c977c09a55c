/*
 * Converts a ReportParameters container to and from XML: its visible attribute, the inherited
 * element data, and one ReportParameter child per list entry, each handled by XMLReportParameter.
 * Loading mirrors saving, reading the attribute first and then appending the loaded parameters to
 * the container's list.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportParameters;

import java.io.IOException;

/**
 * An XML adapter for the ReportParameters object.
 */
class XMLReportParameters extends XMLReportElement {
    XMLReportParameters() {
    }

    XMLReportParameters(String tag) {
        setName(tag);
    }

    @Override
    boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof ReportParameters) {
            ReportParameters val = (ReportParameters) model;
            ReportParameters defval = new ReportParameters();

            saveAttribute("visible", val.isVisible(), defval.isVisible());

            super.saveElement(val);
            saveSubelements("ReportParameter", val.getParameterList(), XMLReportParameter.class);

            return true;
        }
        return false;
    }

    @Override
    ReportElement loadElement(ReportElement parent) throws IOException {

        ReportParameters rpt = new ReportParameters();

        // The new object's own visible value is passed as the default for this attribute.
        rpt.setVisible(loadAttribute("visible", rpt.isVisible()));

        super.loadElement(rpt, parent);

        // Each parameter gets the container as its parent, and they are appended after any entries
        // the list already holds.
        rpt.getParameterList().addAll(loadSubelements("ReportParameter", XMLReportParameter.class, rpt));

        return rpt;
    }
}
