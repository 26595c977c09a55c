// Stand-in for the platform's servlet.tbeans.tableview (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview;

public class TableViewActionSupportFilter extends com.ralnoro.actionprovider.ActionSupportFilter {
	private int _column;
	private int _row;
	public int getColumn() {
		return _column;
	}
	public int getRow() {
		return _row;
	}
}
