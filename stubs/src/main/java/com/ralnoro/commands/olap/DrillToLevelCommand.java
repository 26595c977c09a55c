// Stand-in for the platform's commands.olap (viewer commands): the DrillToLevelCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillToLevelCommand extends BaseTupleElementCommand {
	public DrillToLevelCommand(String name) {
		super(name);
	}

	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not available in this stand-in.");
	}
}
