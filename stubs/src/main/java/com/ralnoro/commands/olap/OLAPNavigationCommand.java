// Stand-in for the platform's commands.olap (viewer commands): what the navigations that change the OLAP query share: running one is not available in this stand-in.
package com.ralnoro.commands.olap;

public class OLAPNavigationCommand extends BaseTupleElementCommand {
	public OLAPNavigationCommand(String name) {
		super(name);
	}

	public void execute(Object target) {
		super.execute(target);
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not available in this stand-in.");
	}
}
