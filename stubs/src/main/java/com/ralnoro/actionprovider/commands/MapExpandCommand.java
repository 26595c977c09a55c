// Stand-in for the platform's actionprovider.commands (action providers): expands the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapExpandCommand extends MapCommand {
	public MapExpandCommand() {
	}

	public MapExpandCommand(String name) {
		super(name);
	}
}
