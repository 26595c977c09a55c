// Stand-in for the platform's commands.olap (viewer commands): ShiftMeasureCommand moves the data item of the command (in, before or after); its move type is held.
package com.ralnoro.commands.olap;

public class ShiftMeasureCommand extends MoveCommand {
	public ShiftMeasureCommand(String name) {
		super(name);
	}
}
