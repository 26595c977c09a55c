// Stand-in for the platform's servlet.tbeans.tableview.html (web component library): writes a header cell (a th).
package com.ralnoro.servlet.tbeans.tableview.html;

public class DefaultTableHeaderRenderer extends DefaultTableCellRenderer {
	public DefaultTableHeaderRenderer() {
		setHeader(true);
	}
}
