/*
 * Maps an include element to XML. The file and context name are its own attributes; everything
 * else goes through XMLReportElement.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Include;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLInclude extends XMLReportElement {
	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof Include) {
			Include include = (Include) report;

			// Attributes are paired with the values a new Include starts with, and loading uses
			// the same starting values when an attribute is absent.
			Include defaultInclude = new Include();

			saveAttribute("file", include.getFile(), defaultInclude.getFile());

			saveAttribute("contextName", include.getContextName(),
					defaultInclude.getContextName());

			super.saveElement(include);

			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		Include include = new Include();

		include.setFile(loadAttribute("file", include.getFile()));

		include.setContextName(loadAttribute("contextName", include
				.getContextName()));

		include.setParent(parent);

		super.loadElement(include, parent);

		return include;
	}
}
