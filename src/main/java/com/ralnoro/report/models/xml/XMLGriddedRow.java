/*
 * Maps a single row of a gridded layout to and from XML: its height, its row index and its gutter.
 * saveElement writes these attributes and then the inherited layout attributes. loadElement parses
 * them into a new GriddedRow, attaches the parent and passes the row to XMLLayout.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.Length;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLGriddedRow extends XMLLayout {
	XMLGriddedRow() {
	}

	XMLGriddedRow(String name) {
		setName(name);
	}

	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof GriddedRow) {
			GriddedRow griddedRow = (GriddedRow) report;

			// No minimum fraction digits are set here, so a height of 2 is written without a
			// fraction part, unlike in the other gridded mappers.
			NumberFormat nf = NumberFormat
					.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

			Length length = griddedRow.getHeight();
			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("height", measure, null);
			}

			// The row index is paired with the default "0", where the constraint mapper uses "-1".
			saveAttribute("row", String.valueOf(griddedRow.getRow()), "0");

			length = griddedRow.getRowGutter();

			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("rowGutter", measure, null);
			}
			super.saveElement(griddedRow);
			return true;
		}

		return false;
	}

	ReportElement loadElement(ReportElement parent) throws IOException {
		GriddedRow griddedRow = new GriddedRow();

		NamedNodeMap nodeMap = getElement().getAttributes();
		int cnt = nodeMap.getLength();

		for (int i = 0; i < cnt; ++i) {
			Node node = nodeMap.item(i);
			String nodeName = node.getNodeName();
			String nodeValue = node.getNodeValue();

			double magnitude = 0.0D;
			String unit = "px";

			// Every attribute except row is parsed as a length, but only height and rowGutter use
			// the result.
			if (!(nodeName.equals("row"))) {
				try {
					NumberFormat nf = NumberFormat
							.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

					// Only ParseException is caught below; when it occurs, magnitude and unit keep
					// their 0 and px starting values, so an unparsable height loads as 0 px.
					Number number = nf.parse(nodeValue);

					magnitude = number.doubleValue();

					// the unit starts at the first letter or '%'
					for (int index = 0; index < nodeValue.length(); ++index) {
						char c = nodeValue.charAt(index);
						if ((Character.isLetter(c)) || (c == '%')) {
							unit = nodeValue.substring(index);
							break;
						}
					}
				} catch (ParseException pe) {
				}

			}

			if (nodeName.equals("height")) {
				Length length = new Length(magnitude, unit);

				griddedRow.setHeight(length);
			} else if (nodeName.equals("row")) {
				// Truncates through Double, so "3.0" and "3.7" both give row 3.
				int rows = new Double(nodeValue).intValue();
				griddedRow.setRow(rows);
			} else if (nodeName.equals("rowGutter")) {
				Length length = new Length(magnitude, unit);
				griddedRow.setRowGutter(length);
			}
		}
		griddedRow.setParent(parent);

		super.loadElement(griddedRow, parent);
		return griddedRow;
	}
}
