// Stand-in for the platform's servlet.tbeans.tableview (web component library): the header row of a table view (the renderer of the headers of columns that have none of their own).
package com.ralnoro.servlet.tbeans.tableview;

public class BaseColumnHeader {
	private TableCellRenderer _defaultRenderer;

	public TableCellRenderer getDefaultRenderer() { return _defaultRenderer; }
	public void setDefaultRenderer(TableCellRenderer renderer) { _defaultRenderer = renderer; }
}
