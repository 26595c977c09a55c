// Stand-in for the platform's commands.olap (viewer commands): the PreventLastTupleCellSortCommand navigation (a sort that keeps the last tuple cell in place); changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class PreventLastTupleCellSortCommand extends SortCommand {
	public PreventLastTupleCellSortCommand(String name) {
		super(name);
	}
}
