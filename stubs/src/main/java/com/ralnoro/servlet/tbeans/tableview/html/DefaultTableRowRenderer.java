// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): the attributes of a table view's rows.
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;

public class DefaultTableRowRenderer extends BaseTransformation {
	/** The tr tag's attributes. */
	public String rowAttributes() { return getStyleInfo("TABLEVIEW_ROW", null).toAttributes() + (getCustomAttributes() != null ? " " + getCustomAttributes() : ""); }
}
