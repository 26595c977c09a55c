// Stand-in for the platform's servlet.tbeans.tableview (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview;

public class BaseColumnHeader {
	private Object _defaultRenderer;
	public void setDefaultRenderer(com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer value) {
		_defaultRenderer = value;
	}
}
