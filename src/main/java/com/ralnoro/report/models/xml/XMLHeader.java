/*
 * Maps a band header to XML by way of XMLRepeatingBand. Loading only creates the Header and
 * attaches its parent. Saving may rename one style name first.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLHeader extends XMLRepeatingBand {
	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof Header) {
			Header header = (Header) report;

			// When the report uses CSS styles, a header still named with the style TableHeader is
			// renamed to Header on the model object itself, so the change remains after the save.
			if ((header.getSASReport() != null)
					&& (header.getSASReport().getCSSStyles())
					&& ("TableHeader".equals(header.getStyleName()))) {
				header.setStyleName("Header");
			}

			super.saveElement(header);
			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		Header header = new Header();
		header.setParent(parent);

		super.loadElement(header, parent);
		return header;
	}
}
