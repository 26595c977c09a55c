// Stand-in for the platform's commands.relational (viewer commands): resizing a table column; the column and size come as attributes.
package com.ralnoro.commands.relational;

import com.ralnoro.commands.BaseCommand;

public class ResizeCommand extends BaseCommand {
	public ResizeCommand() {
		super("Resize");
	}

	public ResizeCommand(String name) {
		super(name);
	}

	public int getColumnIndex() {
		return getIntAttribute("column", -1);
	}

	public int getSize() {
		return getIntAttribute("size", 0);
	}
}
