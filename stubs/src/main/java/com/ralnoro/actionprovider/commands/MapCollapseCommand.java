// Stand-in for the platform's actionprovider.commands (action providers): collapses the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapCollapseCommand extends MapCommand {
	public MapCollapseCommand() {
	}

	public MapCollapseCommand(String name) { super(name); }

	/** Changes the map's query to collapse a map region: needs the OLAP query changes, which the query stand-in does not give yet. */
	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException("collapse a map region");
	}
}
