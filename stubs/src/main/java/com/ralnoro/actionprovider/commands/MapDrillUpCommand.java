// Stand-in for the platform's actionprovider.commands (action providers): drills up from the map's level (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapDrillUpCommand extends MapCommand {
	public MapDrillUpCommand() {
	}

	public MapDrillUpCommand(String name) { super(name); }

	/** Changes the map's query to drill up from a map level: needs the OLAP query changes, which the query stand-in does not give yet. */
	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException("drill up from a map level");
	}
}
