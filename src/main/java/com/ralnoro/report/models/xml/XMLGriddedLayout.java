/*
 * Maps a gridded layout to and from XML. saveElement writes the row and column counts, optional
 * row height, column width and gutters, and the fill order, then the inherited layout attributes,
 * then every column and every row as nested GriddedColumn and GriddedRow elements. loadElement
 * rebuilds the GriddedLayout from the element's attributes, lets XMLLayout load the inherited
 * part, and then loads the nested columns and rows with the new layout as their parent.
 */
package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

class XMLGriddedLayout extends XMLLayout {
	XMLGriddedLayout() {
	}

	XMLGriddedLayout(String name) {
		setName(name);
	}

	/**
	 * Returns false and writes nothing when the element is not a GriddedLayout.
	 */
	boolean saveElement(ReportElement report) throws IOException {
		if (report instanceof GriddedLayout) {
			GriddedLayout griddedLayout = (GriddedLayout) report;

			NumberFormat nf = NumberFormat
					.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

			// Gives a whole magnitude one fraction digit when formatted, matching the other
			// gridded mappers except XMLGriddedRow.
			nf.setMinimumFractionDigits(1);

			saveAttribute("rows", String.valueOf(griddedLayout.getRows()), "-1");

			saveAttribute("columns",
					String.valueOf(griddedLayout.getColumns()), "1");

			Length length = griddedLayout.getRowHeight();
			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				// Row height and column width have no default and are omitted when null; the two
				// gutters below are paired with the default "0.0px".
				saveAttribute("rowHeight", measure, null);
			}
			length = griddedLayout.getColumnWidth();

			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("columnWidth", measure, null);
			}

			length = griddedLayout.getRowGutter();

			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("rowGutter", measure, "0.0px");
			}

			length = griddedLayout.getColumnGutter();

			if (length != null) {
				String measure = new StringBuffer()
						.append(nf.format(length.getMagnitude()))
						.append(length.getUnit()).toString();

				saveAttribute("columnGutter", measure, "0.0px");
			}

			saveAttribute("order", griddedLayout.getOrder(), "rowMajor");

			super.saveElement(griddedLayout);

			// Columns are written before rows, each list through its own mapper class.
			saveSubelements("GriddedColumn",
					griddedLayout.getGriddedColumnList(),
					XMLGriddedColumn.class);

			saveSubelements("GriddedRow", griddedLayout.getGriddedRowList(),
					XMLGriddedRow.class);
			return true;
		}

		return false;
	}

	/**
	 * Attributes are handled independently, so their order in the DOM map does not matter.
	 */
	ReportElement loadElement(ReportElement parent) throws IOException {
		GriddedLayout griddedLayout = new GriddedLayout();

		NamedNodeMap nodeMap = getElement().getAttributes();
		int length = nodeMap.getLength();

		for (int i = 0; i < length; ++i) {
			Node node = nodeMap.item(i);
			String nodeName = node.getNodeName();
			String nodeValue = node.getNodeValue();

			double magnitude = 0.0D;
			String unit = "px";

			Length theLength = null;

			// Every attribute other than rows, columns and order is parsed as a length, including
			// names that no branch below uses; those results are simply discarded.
			if ((!(nodeName.equals("rows"))) && (!(nodeName.equals("columns")))
					&& (!(nodeName.equals("order")))) {
				try {
					NumberFormat nf = NumberFormat
							.getInstance(com.ralnoro.report.models.ReportConstants.XML_SERIALIZATION_LOCALE);

					// Only the leading number is read, so "5px" yields 5; text starting with a
					// letter throws ParseException.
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

				} catch (IllegalArgumentException iex) {
					magnitude = 0.0D;
					// Unlike XMLGriddedConstraint, a failed parse here falls back to 0 px rather
					// than 0 in.
					unit = "px";
				} catch (ParseException pex) {
					magnitude = 0.0D;
					unit = "px";
				} finally {
					theLength = new Length(magnitude, unit);
				}
			}

			if (nodeName.equals("rows")) {
				// intValue truncates, so "2.9" gives 2 rows; non-numeric text throws
				// NumberFormatException, which is not caught here.
				Double theRows = new Double(nodeValue);
				griddedLayout.setRows(theRows.intValue());
			} else if (nodeName.equals("columns")) {
				Double theColumns = new Double(nodeValue);
				griddedLayout.setColumns(theColumns.intValue());
			} else if (nodeName.equals("rowHeight")) {
				griddedLayout.setRowHeight(theLength);
			} else if (nodeName.equals("columnWidth")) {
				griddedLayout.setColumnWidth(theLength);
			} else if (nodeName.equals("rowGutter")) {
				griddedLayout.setRowGutter(theLength);
			} else if (nodeName.equals("columnGutter")) {
				griddedLayout.setColumnGutter(theLength);
			} else if (nodeName.equals("order")) {
				griddedLayout.setOrder(nodeValue);
			}
		}
		griddedLayout.setParent(parent);

		super.loadElement(griddedLayout, parent);

		// Loaded after the inherited part; each child gets griddedLayout as its parent and is
		// appended to the lists the new layout already holds.
		List griddedColumnList = loadSubelements("GriddedColumn",
				XMLGriddedColumn.class, griddedLayout);

		if (griddedColumnList.size() > 0) {
			griddedLayout.getGriddedColumnList().addAll(griddedColumnList);
		}

		List griddedRowList = loadSubelements("GriddedRow",
				XMLGriddedRow.class, griddedLayout);

		if (griddedRowList.size() > 0) {
			griddedLayout.getGriddedRowList().addAll(griddedRowList);
		}

		return griddedLayout;
	}
}
