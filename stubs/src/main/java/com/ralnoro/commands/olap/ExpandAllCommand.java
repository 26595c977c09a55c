// Stand-in for the platform's commands.olap (viewer commands): the ExpandAllCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class ExpandAllCommand extends OLAPNavigationCommand {
	public ExpandAllCommand(String name) {
		super(name);
	}
}
