// Stand-in for the platform's actionprovider.commands (action providers): expands the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapExpandCommand extends MapCommand {
	public MapExpandCommand() {
	}

	public MapExpandCommand(String name) { super(name); }

	/** Changes the map's query to expand a map region: needs the OLAP query changes, which the query stand-in does not give yet. */
	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException("expand a map region");
	}
}
