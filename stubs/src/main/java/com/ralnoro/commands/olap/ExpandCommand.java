// Stand-in for the platform's commands.olap (viewer commands): the ExpandCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class ExpandCommand extends OLAPNavigationCommand {
	public ExpandCommand(String name) {
		super(name);
	}
}
