/*
 * Maps a Properties element to and from XML. Saving writes the base element data through the
 * superclass and then the property list as subelements; loading builds a new Properties under the
 * given parent and refills its list from those subelements.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Properties;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;
import java.util.List;

class XMLProperties extends XMLReportElement {
    XMLProperties() {
    }

    XMLProperties(String name) {
        setName(name);
    }

    boolean saveElement(ReportElement reportElement) throws IOException {
        boolean saved = false;

        // Any other element type is left unwritten, and the method reports that by returning
        // false.
        if (reportElement instanceof Properties) {
            Properties prop = (Properties) reportElement;

            super.saveElement(prop);

            // Each entry of the property list is written as a "Property" subelement through
            // XMLProperty.
            saveSubelements("Property", prop.getPropertyList(),
                    XMLProperty.class);

            saved = true;
        }
        return saved;
    }

    ReportElement loadElement(ReportElement parent) throws IOException {
        Properties prop = new Properties();
        prop.setParent(parent);
        super.loadElement(prop, parent);
        List subelements = loadSubelements("Property",
                XMLProperty.class, prop);

        // A null or empty result leaves the new property list as it was constructed.
        if (subelements != null && subelements.size() > 0) {
            prop.getPropertyList().addAll(subelements);
        }
        return prop;
    }
}
