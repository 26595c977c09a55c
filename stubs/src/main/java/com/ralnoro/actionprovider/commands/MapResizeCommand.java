// Stand-in for the platform's actionprovider.commands (action providers): resizes the map chart to the "width" and "height" attributes.
package com.ralnoro.actionprovider.commands;

import com.ralnoro.servlet.tbeans.graphics.BaseGraphics;

public class MapResizeCommand extends MapCommand {
	public MapResizeCommand() {
	}

	public MapResizeCommand(String name) { super(name); }

	/** The width asked for, as sent. */
	public String getWidth() { return (String) getAttribute("width"); }
	/** The height asked for, as sent. */
	public String getHeight() { return (String) getAttribute("height"); }
	/** The map chart being resized. */
	public BaseGraphics getResizedColumns() { return getMapViewer(); }

	public void execute(Object target) {
		super.execute(target);
		if (getMapViewer() == null || getWidth() == null || getHeight() == null) return;
		getMapViewer().setSize(Integer.parseInt(getWidth().trim()), Integer.parseInt(getHeight().trim()));
		getMapViewer().performAction(true);
	}
}
