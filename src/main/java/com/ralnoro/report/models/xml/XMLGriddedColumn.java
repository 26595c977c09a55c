package com.ralnoro.report.models.xml;

import com.ralnoro.report.models.ReportConstants;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.Length;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Provides methods to serialize and deserialize Java objects to and from an
 * external form, such as XML.
 * 
 */
class XMLGriddedColumn extends XMLLayout {

	/**
	 * Contructor for an XMLGriddedColumn.
	 **/
	XMLGriddedColumn() {
	}

	/**
	 * Constructor for an XMLGriddedColumn object with a specified element
	 * name.
	 * 
	 * @param str
	 *            Element name
	 **/
	XMLGriddedColumn(String str) {
		setName(str);
	}

	/**
	 * Save the external representation of the specified GriddedColumn object to
	 * the serialized output.
	 * 
	 * @param obj
	 *            The object to serialize
	 * @return True if this class was able to serialize the object
	 * @exception IOException
	 *                If an error occurs during regular IO
	 **/
	boolean saveElement(ReportElement obj) throws IOException {
		if (obj instanceof GriddedColumn) {
			GriddedColumn x = (GriddedColumn) obj;
			// A fixed locale keeps the decimal separator stable across machines. For example,
			// magnitude 1.5 with unit "in" is written as "1.5in" whatever the default locale is.
			NumberFormat xmlFormat = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
			Length width = x.getWidth();
			if (width != null) {
				String widthStr = (new StringBuffer()).append(xmlFormat.format(width.getMagnitude()))
						.append(width.getUnit()).toString();
				// The width is written only when it is set. It is passed with a null default.
				saveAttribute("width", widthStr, null);
			}
			int colInt = x.getColumn();
			// The column index is written as plain digits, with "0" given as its default.
			saveAttribute("column", String.valueOf(colInt), "0");
			Length colGutter = x.getColumnGutter();
			if (colGutter != null) {
				String colGutterStr = (new StringBuffer()).append(xmlFormat.format(colGutter.getMagnitude()))
						.append(colGutter.getUnit()).toString();
				saveAttribute("columnGutter", colGutterStr, null);
			}
			super.saveElement(x);
			return true;
		}
		return false;
	}

	/**
	 * The entry position is at the beginning of the element object to be
	 * loaded.
	 * 
	 * @param parent
	 *            The parent class to set for this object
	 * @exception IOException
	 *                If an error occurs during regular IO
	 **/
	ReportElement loadElement(ReportElement parent) throws IOException {
		GriddedColumn obj = new GriddedColumn();
		NamedNodeMap attribNodes = getElement().getAttributes();
		int n = attribNodes.getLength();
		// Each attribute is handled on its own, in whatever order the DOM returns them. Unknown
		// attribute names are parsed but then ignored.
		for (int i = 0; i < n; i++) {
			Node attribNode = attribNodes.item(i);
			String attribName = attribNode.getNodeName();
			String attribValue = attribNode.getNodeValue();
			// These are the fallbacks when the value has no parsable leading number: 0.0 px. A
			// number with no letter or percent sign after it also keeps px.
			double mag = 0.0;
			String unit = "px";
			// Column is skipped here because it is an integer with no unit. It is parsed below by
			// Integer.valueOf, which throws NumberFormatException on text such as "2.0".
			if (!attribName.equals("column")) {
				try {
					NumberFormat xmlFormat = NumberFormat.getInstance(ReportConstants.XML_SERIALIZATION_LOCALE);
					// NumberFormat.parse reads only the leading number and stops at the unit. For
					// example, "2.5cm" gives 2.5.
					Number num = xmlFormat.parse(attribValue);
					mag = num.doubleValue();
					int len = attribValue.length();
					// The unit starts at the first letter or percent sign after the number
					for (int j = 0; j < len; j++) {
						char c = attribValue.charAt(j);
						if (Character.isLetter(c) || c == '%') {
							unit = attribValue.substring(j);
							break;
						}
					}
				} catch (ParseException e) {
				}
			}
			if (attribName.equals("width"))
				obj.setWidth(new Length(mag, unit));
			else if (attribName.equals("column"))
				obj.setColumn(Integer.valueOf(attribValue));
			else if (attribName.equals("columnGutter"))
				obj.setColumnGutter(new Length(mag, unit));
		}
		// The parent is set only after the column's own attributes are applied, and before the
		// base layout attributes are loaded.
		obj.setParent(parent);
		super.loadElement(obj, parent);
		return obj;
	}
}
