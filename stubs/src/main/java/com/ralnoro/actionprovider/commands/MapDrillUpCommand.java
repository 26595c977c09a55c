// Stand-in for the platform's actionprovider.commands (action providers): drills up from the map's level (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapDrillUpCommand extends MapCommand {
	public MapDrillUpCommand() {
	}

	public MapDrillUpCommand(String name) {
		super(name);
	}
}
