// Stand-in for the platform's commands.olap (viewer commands): the DrillToLevelCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillToLevelCommand extends OLAPNavigationCommand {
	public DrillToLevelCommand(String name) {
		super(name);
	}
}
