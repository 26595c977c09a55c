// Stand-in for the platform's commands.olap (viewer commands): the IsolateMemberCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class IsolateMemberCommand extends OLAPNavigationCommand {
	public IsolateMemberCommand(String name) {
		super(name);
	}
}
