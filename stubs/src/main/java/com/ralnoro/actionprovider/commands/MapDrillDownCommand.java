// Stand-in for the platform's actionprovider.commands (action providers): drills down on the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapDrillDownCommand extends MapCommand {
	public MapDrillDownCommand() {
	}

	public MapDrillDownCommand(String name) { super(name); }

	/** Changes the map's query to drill down on a map region: needs the OLAP query changes, which the query stand-in does not give yet. */
	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException("drill down on a map region");
	}
}
