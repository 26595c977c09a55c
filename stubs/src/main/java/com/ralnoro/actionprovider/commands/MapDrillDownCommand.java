// Stand-in for the platform's actionprovider.commands (action providers): drills down on the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapDrillDownCommand extends MapCommand {
	public MapDrillDownCommand() {
	}

	public MapDrillDownCommand(String name) {
		super(name);
	}
}
