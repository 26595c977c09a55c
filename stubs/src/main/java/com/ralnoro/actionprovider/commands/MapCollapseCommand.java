// Stand-in for the platform's actionprovider.commands (action providers): collapses the map's chosen region (a query change run by executeQuery).
package com.ralnoro.actionprovider.commands;

public class MapCollapseCommand extends MapCommand {
	public MapCollapseCommand() {
	}

	public MapCollapseCommand(String name) {
		super(name);
	}
}
