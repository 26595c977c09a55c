// Stand-in for the platform's servlet.tbeans.tableview (web component library): the context of an action on a table view's cell (its row and column).
package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionSupportFilter;

public class TableViewActionSupportFilter extends ActionSupportFilter {
	private int _row = -1;
	private int _column = -1;

	public int getRow() { return _row; }
	public void setRow(int row) { _row = row; }
	public int getColumn() { return _column; }
	public void setColumn(int column) { _column = column; }
}
