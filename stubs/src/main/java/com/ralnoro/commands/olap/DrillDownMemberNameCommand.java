// Stand-in for the platform's commands.olap (viewer commands): the DrillDownMemberNameCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillDownMemberNameCommand extends BaseTupleElementCommand {
	public DrillDownMemberNameCommand(String name) {
		super(name);
	}

	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not available in this stand-in.");
	}
}
