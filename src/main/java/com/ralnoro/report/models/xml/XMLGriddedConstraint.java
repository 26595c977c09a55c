/*
 * Maps a gridded layout constraint to and from XML attributes. saveElement writes the cell
 * position, spans, z-order, alignment, fill and any width or height, then lets XMLConstraint write
 * the inherited attributes. loadElement reads every attribute of the current DOM element into a
 * new GriddedConstraint, attaches the parent and passes it to XMLConstraint to finish. A length is
 * stored as a formatted magnitude followed directly by its unit, and read back by splitting at the
 * first letter or '%'.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.Length;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLGriddedConstraint extends XMLConstraint {
	XMLGriddedConstraint() {
	}

	XMLGriddedConstraint(String name) {
		setName(name);
	}

	/**
	 * Returns false and writes nothing when the element is not a GriddedConstraint. Each attribute
	 * is paired with a default string; width and height pass null as theirs and are skipped
	 * entirely when the constraint holds no Length.
	 */
	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof GriddedConstraint) {
			GriddedConstraint griddedConstraint = (GriddedConstraint) report;
			saveAttribute("row",
					String.valueOf(griddedConstraint.getRow()), "-1");
			saveAttribute("column",
					String.valueOf(griddedConstraint.getColumn()), "-1");
			saveAttribute("rowSpan",
					String.valueOf(griddedConstraint.getRowSpan()), "1");
			saveAttribute("columnSpan",
					String.valueOf(griddedConstraint.getColumnSpan()), "1");
			saveAttribute("zOrder",
					String.valueOf(griddedConstraint.getZOrder()), "0");
			saveAttribute("halign", griddedConstraint.getHalign(), "center");
			saveAttribute("valign", griddedConstraint.getValign(), "middle");
			saveAttribute("fill", griddedConstraint.getFill(), "horizontal");

			NumberFormat nf = NumberFormat
					.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

			// A whole magnitude such as 2 is therefore written with one trailing fraction digit,
			// not as a bare integer.
			nf.setMinimumFractionDigits(1);

			Length length = griddedConstraint.getWidth();
			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("width", measure, null);
			}
			length = griddedConstraint.getHeight();

			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("height", measure, null);
			}
			super.saveElement(griddedConstraint);
			return true;
		}

		return false;
	}

	/**
	 * Attributes come in whatever order the DOM map gives, but each sets a separate property, so
	 * the order does not matter; names not listed below match no branch and are ignored here.
	 */
	ReportElement loadElement(ReportElement parent) throws IOException {
		GriddedConstraint griddedConstraint = new GriddedConstraint();

		NamedNodeMap nodeMap = getElement().getAttributes();
		int length = nodeMap.getLength();

		for (int i = 0; i < length; ++i) {
			Node node = nodeMap.item(i);
			String nodeName = node.getNodeName();
			String nodeValue = node.getNodeValue();

			// Reset for each attribute, so a width or height with digits but no letter or '%',
			// such as "12", loads as 12 px.
			double magnitude = 0.0D;
			String unit = "px";

			Length theLength = null;

			if (nodeName.equals("width") || nodeName.equals("height")) {
				try {
					NumberFormat nf = NumberFormat
							.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

					// parse reads only the leading number and stops at the first character it
					// cannot use, so "12in" yields 12; text that does not start with a number
					// throws ParseException.
					Number number = nf.parse(nodeValue);

					magnitude = number.doubleValue();
					// the unit starts at the first letter or '%'
					for (int index = 0; index < nodeValue.length(); ++index) {
						char c = nodeValue.charAt(index);
						if ((Character.isLetter(c)) || (c == '%')) {
							// Everything from this character on becomes the unit: "12in" gives
							// "in" and "50%" gives "%".
							unit = nodeValue.substring(index);
							break;
						}
					}
				} catch (IllegalArgumentException iex) {
					// An unparsable width or height, such as "auto", loads as 0 in instead of
					// aborting the load.
					magnitude = 0.0D;
					unit = "in";
				} catch (ParseException pex) {
					magnitude = 0.0D;
					unit = "in";
				} finally {
					// Runs after success and after both handled failures, so the width and height
					// branches below always receive a non-null Length.
					theLength = new Length(magnitude, unit);
				}
			}

			if (nodeName.equals("row")) {
				// Going through Double accepts "3.0" as well as "3"; intValue truncates, so "2.9"
				// becomes 2, and non-numeric text throws NumberFormatException, which nothing here
				// catches.
				Double theRow = new Double(nodeValue);
				griddedConstraint.setRow(theRow.intValue());
			} else if (nodeName.equals("column")) {
				Double theColumn = new Double(nodeValue);
				griddedConstraint.setColumn(theColumn.intValue());
			} else if (nodeName.equals("rowSpan")) {
				Double theRowSpan = new Double(nodeValue);
				griddedConstraint.setRowSpan(theRowSpan.intValue());
			} else if (nodeName.equals("columnSpan")) {
				Double theColumnSpan = new Double(nodeValue);
				griddedConstraint.setColumnSpan(theColumnSpan.intValue());
			} else if (nodeName.equals("zOrder")) {
				Double theZOrder = new Double(nodeValue);
				griddedConstraint.setZOrder(theZOrder.intValue());
			} else if (nodeName.equals("halign")) {
				griddedConstraint.setHalign(nodeValue);
			} else if (nodeName.equals("valign")) {
				griddedConstraint.setValign(nodeValue);
			} else if (nodeName.equals("fill")) {
				griddedConstraint.setFill(nodeValue);
			} else if (nodeName.equals("width")) {
				griddedConstraint.setWidth(theLength);
			} else if (nodeName.equals("height")) {
				griddedConstraint.setHeight(theLength);
			}
		}
		griddedConstraint.setParent(parent);

		super.loadElement(griddedConstraint, parent);
		return griddedConstraint;
	}
}
