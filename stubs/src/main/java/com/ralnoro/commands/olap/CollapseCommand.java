// Stand-in for the platform's commands.olap (viewer commands): the CollapseCommand navigation; changing the OLAP query is not available in this stand-in.
package com.ralnoro.commands.olap;

public class CollapseCommand extends OLAPNavigationCommand {
	public CollapseCommand(String name) {
		super(name);
	}
}
