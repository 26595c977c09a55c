// Stand-in for the platform's actionprovider.commands (action providers): halves the map's extents around their center (or a point given by the "x" and "y" attributes).
package com.ralnoro.actionprovider.commands;

public class MapZoomInCommand extends MapCommand {
	public MapZoomInCommand() {
	}

	public MapZoomInCommand(String name) { super(name); }

	public void execute(Object target) {
		super.execute(target);
		zoom(0.5);
	}

	/** Scales the extents by the factor around the center (or the "x", "y" attributes). */
	protected void zoom(double factor) {
		double[] e = extents();
		if (e == null) return;
		Object x = getAttribute("x"), y = getAttribute("y");
		double cx = x != null ? Double.parseDouble(String.valueOf(x)) : (e[0] + e[2]) / 2, cy = y != null ? Double.parseDouble(String.valueOf(y)) : (e[1] + e[3]) / 2;
		setExtents(cx, cy, (e[2] - e[0]) / 2 * factor, (e[3] - e[1]) / 2 * factor);
	}
}
