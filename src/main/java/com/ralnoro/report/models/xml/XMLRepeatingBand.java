/*
 * Adds the repeat attribute to the XML handling of RepeatingBand models and delegates the rest to
 * XMLBand. Saving writes repeat ahead of the inherited band data. Loading reads repeat and sets
 * the parent before XMLBand fills the remaining fields, and it does nothing for other element
 * types.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.RepeatingBand;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

abstract class XMLRepeatingBand extends XMLBand {
    XMLRepeatingBand() {
    }

    XMLRepeatingBand(String name) {
        setName(name);
    }

    boolean saveElement(ReportElement reportElement) throws IOException {
        boolean saved = false;

        if (reportElement instanceof RepeatingBand) {
            RepeatingBand b = (RepeatingBand) reportElement;
            // A fresh instance supplies the default value for the attribute
            RepeatingBand dft;
            // Reflection needs an accessible no-argument constructor on the concrete class, and
            // any failure is rethrown as an IOException that carries only the message.
            try {
                dft = (RepeatingBand) reportElement.getClass().newInstance();
            }
            catch (Exception e) {
                throw new IOException(e.getMessage());
            }
            saveAttribute("repeat", b.getRepeat(), dft.getRepeat());
            super.saveElement(b);

            saved = true;
        }
        return saved;
    }

    void loadElement(ReportElement reportElement, ReportElement parent) throws IOException {
        if (reportElement instanceof RepeatingBand) {
            RepeatingBand b = (RepeatingBand) reportElement;
            String value = loadAttribute("repeat", b.getRepeat());
            // An empty result keeps the band's existing repeat value.
            if (value.length() > 0) {
                b.setRepeat(value);
            }
            b.setParent(parent);
            super.loadElement(b, parent);
        }
    }
}
