/*
 * Converts a single Property to and from XML, keeping its label as an attribute and its value as
 * element content, while the superclass handles the base element data in both directions.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Property;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLProperty extends XMLReportElement {
    XMLProperty() {
    }

    XMLProperty(String name) {
        setName(name);
    }

    boolean saveElement(ReportElement reportElement) throws IOException {
        boolean saved = false;

        if (reportElement instanceof Property) {
            Property prop = (Property) reportElement;

            super.saveElement(prop);

            saveAttribute("label", prop.getLabel(), null);
            saveValue(prop.getValue());

            saved = true;
        }
        return saved;
    }

    ReportElement loadElement(ReportElement parent) throws IOException {
        Property prop = new Property();
        prop.setLabel(loadAttribute("label", prop.getLabel()));
        prop.setParent(parent);
        super.loadElement(prop, parent);
        // The value is read only after the parent is set and the base data is loaded.
        prop.setValue(loadValue());
        return prop;
    }
}
