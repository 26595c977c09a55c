// Stand-in for the platform's commands.olap (viewer commands): ShiftCommand moves the data item of the command (in, before or after); its move type is held.
package com.ralnoro.commands.olap;

public class ShiftCommand extends MoveCommand {
	public ShiftCommand(String name) {
		super(name);
	}
}
