// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): the base of the beans that write a table cell.
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;

public class BaseTableCell extends BaseTransformation {
	private boolean _noWrap;
	private int _width = -1;
	private int _widthPercentage = -1;

	public boolean isNoWrap() { return _noWrap; }
	public void setNoWrap(boolean noWrap) { _noWrap = noWrap; }
	public int getWidth() { return _width; }
	public void setWidth(int width) { _width = width; }
	public int getWidthPercentage() { return _widthPercentage; }
	public void setWidthPercentage(int percentage) { _widthPercentage = percentage; }

	/** The td/th tag's attributes. */
	protected String cellAttributes(String area, String defaultClass) {
		StringBuilder sb = new StringBuilder(getStyleInfo(area, defaultClass).toAttributes());
		if (_noWrap) sb.append(" nowrap");
		if (_widthPercentage >= 0) sb.append(" width=\"").append(_widthPercentage).append("%\"");
		else if (_width >= 0) sb.append(" width=\"").append(_width).append('"');
		return sb.toString();
	}
}
