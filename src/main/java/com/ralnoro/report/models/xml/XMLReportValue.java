/*
 * Converts a ReportValue to and from XML, storing its value as element text after the inherited
 * view data.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.text.ReportValue;

import java.io.IOException;

/**
 * An XML adapter for the ReportValue object.
 */
class XMLReportValue extends XMLViewElement {
    XMLReportValue() {
    }

    XMLReportValue(String tag) {
        setName(tag);
    }

    @Override
    boolean saveElement(ReportElement model) throws IOException {
        if (model instanceof ReportValue) {
            ReportValue val = (ReportValue) model;
            super.saveElement(val);
            saveValue(val.getValue());
            return true;
        }
        return false;
    }

    @Override
    ReportElement loadElement(ReportElement parent) throws IOException {
        ReportValue rpt = new ReportValue();
        rpt.setParent(parent);

        super.loadElement(rpt, parent);
        // Empty or whitespace-only text leaves the value at its default, while non-blank text is
        // stored untrimmed, so " x " stays " x ".
        if (loadValue().trim().length() > 0) {
            rpt.setValue(loadValue());
        }

        return rpt;
    }
}
