// Stand-in for the platform's commands.relational (viewer commands): base of the table scrolling commands.
package com.ralnoro.commands.relational;

import com.ralnoro.commands.BaseCommand;

public class BaseScrollCommand extends BaseCommand {
	public BaseScrollCommand(String name) {
		super(name);
	}
}
