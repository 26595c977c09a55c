// Stand-in for the platform's commands.olap (viewer commands): the DrillDownMemberNameCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class DrillDownMemberNameCommand extends OLAPNavigationCommand {
	public DrillDownMemberNameCommand(String name) {
		super(name);
	}
}
