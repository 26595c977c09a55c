// Stand-in for the platform's actionprovider.commands (action providers): moves the map's extents by the "dx" and "dy" attributes (in map units).
package com.ralnoro.actionprovider.commands;

public class MapPanCommand extends MapCommand {
	public MapPanCommand() {
	}

	public MapPanCommand(String name) { super(name); }

	public void execute(Object target) {
		super.execute(target);
		double[] e = extents();
		if (e == null) return;
		Object dx = getAttribute("dx"), dy = getAttribute("dy");
		double mx = dx == null ? 0 : Double.parseDouble(String.valueOf(dx)), my = dy == null ? 0 : Double.parseDouble(String.valueOf(dy));
		setExtents((e[0] + e[2]) / 2 + mx, (e[1] + e[3]) / 2 + my, (e[2] - e[0]) / 2, (e[3] - e[1]) / 2);
	}
}
