// Stand-in for the platform's actionprovider.commands (action providers): doubles the map's extents around their center.
package com.ralnoro.actionprovider.commands;

public class MapZoomOutCommand extends MapCommand {
	public MapZoomOutCommand() {
	}

	public MapZoomOutCommand(String name) { super(name); }

	public void execute(Object target) {
		super.execute(target);
		double[] e = extents();
		if (e == null) return;
		setExtents((e[0] + e[2]) / 2, (e[1] + e[3]) / 2, e[2] - e[0], e[3] - e[1]);
	}
}
