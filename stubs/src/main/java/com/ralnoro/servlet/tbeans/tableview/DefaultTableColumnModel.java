// Stand-in for the platform's servlet.tbeans.tableview (web component library): a list of table columns; tells its table views of added columns.
package com.ralnoro.servlet.tbeans.tableview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DefaultTableColumnModel implements TableColumnModel {
	private final List _columns = new ArrayList();
	private final List _views = new ArrayList();

	public void addColumn(TableColumn column) {
		_columns.add(column);
		TableColumnModelEvent e = new TableColumnModelEvent(this, 0, _columns.size() - 1);
		for (Object v : new ArrayList(_views)) ((BaseTableView) v).columnAdded(e);
	}

	public TableColumn getColumn(int index) { return (TableColumn) _columns.get(index); }
	public int getColumnCount() { return _columns.size(); }
	public Enumeration getColumns() { return Collections.enumeration(_columns); }

	public int getColumnIndex(String identifier) {
		for (int i = 0; i < _columns.size(); i++) {
			if (identifier != null && identifier.equals(((TableColumn) _columns.get(i)).getIdentifier())) return i;
		}
		return -1;
	}

	/** The table views told of added columns. */
	void addView(BaseTableView view) { if (!_views.contains(view)) _views.add(view); }
	void removeView(BaseTableView view) { _views.remove(view); }
}
