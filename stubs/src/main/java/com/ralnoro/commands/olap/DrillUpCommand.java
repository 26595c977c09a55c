// Stand-in for the platform's commands.olap (viewer commands): the DrillUpCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillUpCommand extends BaseTupleElementCommand {
	public DrillUpCommand(String name) {
		super(name);
	}

	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not available in this stand-in.");
	}
}
