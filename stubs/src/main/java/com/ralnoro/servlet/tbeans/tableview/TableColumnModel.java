// Stand-in for the platform's servlet.tbeans.tableview (web component library): the columns a table view shows.
package com.ralnoro.servlet.tbeans.tableview;

import java.util.Enumeration;

public interface TableColumnModel {
	void addColumn(TableColumn column);
	TableColumn getColumn(int index);
	int getColumnCount();
	/** The index of the column with the identifier, or -1. */
	int getColumnIndex(String identifier);
	Enumeration getColumns();
}
