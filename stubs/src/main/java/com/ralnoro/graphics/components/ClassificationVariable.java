// Stand-in for the platform's graphics.components (chart library): a category variable with its sort order.
package com.ralnoro.graphics.components;

public class ClassificationVariable extends Variable {
	private int _sortOrder;

	public ClassificationVariable(int column, String format, String informat, String label, int sortOrder) {
		super(column, format, informat, label);
		_sortOrder = sortOrder;
	}

	public int getSortOrder() { return _sortOrder; }
}
