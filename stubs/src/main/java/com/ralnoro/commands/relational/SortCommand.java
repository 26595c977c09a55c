// Stand-in for the platform's commands (viewer commands).relational: sorting a table column in a direction; the column comes as the "column" attribute.
package com.ralnoro.commands.relational;

import com.ralnoro.commands.BaseCommand;

public class SortCommand extends BaseCommand {
	private final int _direction;
	private boolean _multipleColumnSortingEnabled;

	public SortCommand(int direction) {
		super("Sort");
		_direction = direction;
	}

	public int getDirection() {
		return _direction;
	}

	public int getColumn() {
		return getIntAttribute("column", -1);
	}

	public boolean isMultipleColumnSortingEnabled() {
		return _multipleColumnSortingEnabled;
	}

	public void setMultipleColumnSortingEnabled(boolean enabled) {
		_multipleColumnSortingEnabled = enabled;
	}
}
