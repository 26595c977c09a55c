// Stand-in for the platform's servlet.tbeans.tableview.rpf (web component library): where a rule's text or image goes in a cell.
package com.ralnoro.servlet.tbeans.tableview.rpf;

public final class ActionLocation {
	public static final ActionLocation LEFT = new ActionLocation("LEFT");
	public static final ActionLocation RIGHT = new ActionLocation("RIGHT");
	/** In place of the cell's value. */
	public static final ActionLocation REPLACEMENT = new ActionLocation("REPLACEMENT");

	private final String _name;

	private ActionLocation(String name) {
		_name = name;
	}

	public String toString() { return _name; }
}
