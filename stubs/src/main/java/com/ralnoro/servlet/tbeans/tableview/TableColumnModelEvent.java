// Stand-in for the platform's servlet.tbeans.tableview (web component library): a column added to, removed from or moved in a column model.
package com.ralnoro.servlet.tbeans.tableview;

import java.util.EventObject;

public class TableColumnModelEvent extends EventObject {
	private final int _fromIndex;
	private final int _toIndex;

	public TableColumnModelEvent(TableColumnModel source, int fromIndex, int toIndex) {
		super(source);
		_fromIndex = fromIndex;
		_toIndex = toIndex;
	}

	public int getFromIndex() { return _fromIndex; }
	public int getToIndex() { return _toIndex; }
}
