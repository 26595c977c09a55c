// Stand-in for the platform's commands.relational (viewer commands): hiding a table column; the column comes as the "column" attribute.
package com.ralnoro.commands.relational;

import com.ralnoro.commands.BaseCommand;

public class HideColumnCommand extends BaseCommand {
	public HideColumnCommand() {
		super("Hide column");
	}

	public HideColumnCommand(String name) {
		super(name);
	}

	public int getColumn() {
		return getIntAttribute("column", -1);
	}
}
