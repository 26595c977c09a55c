// Stand-in for the platform's commands.olap (viewer commands): the DrillUpCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillUpCommand extends OLAPNavigationCommand {
	public DrillUpCommand(String name) {
		super(name);
	}
}
