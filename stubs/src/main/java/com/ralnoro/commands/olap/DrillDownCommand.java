// Stand-in for the platform's commands.olap (viewer commands): the DrillDownCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillDownCommand extends OLAPNavigationCommand {
	public DrillDownCommand(String name) {
		super(name);
	}
}
