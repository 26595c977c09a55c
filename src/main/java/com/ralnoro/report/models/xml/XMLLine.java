/*
 * Maps a line element to XML. It adds no attributes of its own, so both directions rely entirely
 * on XMLVisualElement.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.ReportElement;

import java.io.IOException;

class XMLLine extends XMLVisualElement {
	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof Line) {
			Line line = (Line) report;

			super.saveElement(line);

			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		Line line = new Line();

		line.setParent(parent);

		super.loadElement(line, parent);

		return line;
	}
}
