// Stand-in for the platform's commands.olap (viewer commands): the SortCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class SortCommand extends OLAPNavigationCommand {
	private int _sortType;
	private int _sortCategory;

	public SortCommand(String name) {
		super(name);
	}

	// The kind of sort (ascending, descending, ...) and what it sorts by, as the callers' codes.
	public void setSortType(int sortType) {
		_sortType = sortType;
	}

	public void setSortCategory(int sortCategory) {
		_sortCategory = sortCategory;
	}
}
