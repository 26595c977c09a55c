// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): the base of the beans that write a table cell.
package com.ralnoro.servlet.tbeans.tableview.html;

import java.io.PrintWriter;

import com.ralnoro.servlet.tbeans.BaseTransformation;

public class BaseTableCell extends BaseTransformation {
	private boolean _noWrap;
	private int _width = -1;
	private int _widthPercentage = -1;
	private int _colSpan = 1;
	private int _rowSpan = 1;
	private boolean _header;
	/** The id of the cell being written, set by a table view that generates cell ids. */
	String cellId;

	public boolean isNoWrap() { return _noWrap; }
	public void setNoWrap(boolean noWrap) { _noWrap = noWrap; }
	public int getWidth() { return _width; }
	public void setWidth(int width) { _width = width; }
	public int getWidthPercentage() { return _widthPercentage; }
	public void setWidthPercentage(int percentage) { _widthPercentage = percentage; }

	public int getColSpan() { return _colSpan; }
	public void setColSpan(int span) { _colSpan = span; }
	public int getRowSpan() { return _rowSpan; }
	public void setRowSpan(int span) { _rowSpan = span; }
	/** Whether the cell is a header cell (th). */
	public boolean isHeader() { return _header; }
	public void setHeader(boolean header) { _header = header; }

	/** Writes the start tag of the cell. */
	protected void writeBeginCell(PrintWriter out) {
		out.print("<" + getCellTag() + cellAttributes("TABLEVIEW_CELL", "th".equals(getCellTag()) ? "header" : "data") + ">");
	}

	/** Writes the end tag of the cell. */
	protected void writeEndCell(PrintWriter out) {
		out.print("</" + getCellTag() + ">");
	}

	/** The cell's tag name. */
	protected String getCellTag() { return _header ? "th" : "td"; }

	/** The td/th tag's attributes. */
	protected String cellAttributes(String area, String defaultClass) {
		StringBuilder sb = new StringBuilder(getStyleInfo(area, defaultClass).toAttributes());
		if (cellId != null) sb.append(" id=\"").append(escape(cellId)).append('"');
		if (_noWrap) sb.append(" nowrap");
		if (_colSpan > 1) sb.append(" colspan=\"").append(_colSpan).append('"');
		if (_rowSpan > 1) sb.append(" rowspan=\"").append(_rowSpan).append('"');
		if (_widthPercentage >= 0) sb.append(" width=\"").append(_widthPercentage).append("%\"");
		else if (_width >= 0) sb.append(" width=\"").append(_width).append('"');
		return sb.toString();
	}
}
