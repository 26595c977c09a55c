// Stand-in for the platform's commands.olap (viewer commands): ShiftCommand moves the data item of the command (in, before or after); its move type is held.
package com.ralnoro.commands.olap;

public class ShiftCommand extends BaseTupleElementCommand {
	public static final int MOVE_IN = 0;
	public static final int MOVE_BEFORE = 1;
	public static final int MOVE_AFTER = 2;

	private int _moveType = MOVE_IN;

	public ShiftCommand(String name) {
		super(name);
	}

	public int getMoveType() {
		return _moveType;
	}

	public void setMoveType(int moveType) {
		_moveType = moveType;
	}
}
