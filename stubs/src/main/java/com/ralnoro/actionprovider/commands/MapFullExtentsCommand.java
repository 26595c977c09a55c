// Stand-in for the platform's actionprovider.commands (action providers): shows the whole map (drops the saved extents).
package com.ralnoro.actionprovider.commands;

public class MapFullExtentsCommand extends MapCommand {
	public MapFullExtentsCommand() {
	}

	public MapFullExtentsCommand(String name) { super(name); }

	public void execute(Object target) {
		super.execute(target);
		if (getMapViewer() == null) return;
		getMapViewer().setUseSavedMapExtents(false);
		getMapViewer().performAction(true);
	}
}
