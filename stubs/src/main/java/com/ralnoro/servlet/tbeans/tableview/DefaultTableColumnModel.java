// Stand-in for the platform's servlet.tbeans.tableview (web component library): a list of table columns.
package com.ralnoro.servlet.tbeans.tableview;

import java.util.ArrayList;
import java.util.List;

public class DefaultTableColumnModel implements TableColumnModel {
	private final List _columns = new ArrayList();

	public void addColumn(TableColumn column) { _columns.add(column); }
	public TableColumn getColumn(int index) { return (TableColumn) _columns.get(index); }
	public int getColumnCount() { return _columns.size(); }
	public List getColumns() { return _columns; }

	public int getColumnIndex(String identifier) {
		for (int i = 0; i < _columns.size(); i++) {
			if (identifier != null && identifier.equals(((TableColumn) _columns.get(i)).getIdentifier())) return i;
		}
		return -1;
	}
}
