// Stand-in for the platform's commands.olap (viewer commands): the CollapseAllCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class CollapseAllCommand extends OLAPNavigationCommand {
	public CollapseAllCommand(String name) {
		super(name);
	}
}
