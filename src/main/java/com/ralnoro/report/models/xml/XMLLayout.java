/*
 * Abstract base for the layout mappers. Saving only accepts LayoutElement instances, and loading
 * attaches the parent before delegating to XMLReportElement.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.LayoutElement;

import java.io.IOException;

abstract class XMLLayout extends XMLReportElement {
	XMLLayout() {
	}

	XMLLayout(String name) {
		setName(name);
	}

	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof LayoutElement) {
			LayoutElement layoutElement = (LayoutElement) report;
			super.saveElement(layoutElement);
			return true;
		}

		return false;
	}

	void loadElement(ReportElement report, ReportElement parent)
			throws IOException {
		// The cast throws ClassCastException if a subclass passes something that is not a
		// LayoutElement.
		LayoutElement layoutElement = (LayoutElement) report;

		layoutElement.setParent(parent);
		super.loadElement(layoutElement, parent);
	}
}
