// Stand-in for the platform's actionprovider.support.graphics (action providers): resizes a chart to the "width" and "height" attributes.
package com.ralnoro.actionprovider.support.graphics;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.servlet.tbeans.graphics.BaseGraphics;

public class ResizeCommand extends BaseCommand {
	public ResizeCommand() {
	}

	public ResizeCommand(String name) { super(name); }

	/** The width asked for, as sent. */
	public String getWidth() { return (String) getAttribute("width"); }
	/** The height asked for, as sent. */
	public String getHeight() { return (String) getAttribute("height"); }

	public void execute(Object target) {
		super.execute(target);
		if (target instanceof BaseGraphics && getWidth() != null && getHeight() != null) {
			((BaseGraphics) target).setSize(Integer.parseInt(getWidth().trim()), Integer.parseInt(getHeight().trim()));
		}
	}
}
