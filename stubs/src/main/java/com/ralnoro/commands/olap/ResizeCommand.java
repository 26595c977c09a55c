// Stand-in for the platform's commands.olap (viewer commands): resizing a crosstab column; holds the member, dimension, level and size it is given as attributes.
package com.ralnoro.commands.olap;

public class ResizeCommand extends BaseTupleElementCommand {
	public ResizeCommand() {
		super("Resize");
	}

	public String getMember() {
		return (String) getAttribute("member");
	}

	public String getDimension() {
		return (String) getAttribute("dimension");
	}

	public String getLevel() {
		return (String) getAttribute("level");
	}

	public int getSize() {
		return getIntAttribute("size", 0);
	}

	public int getColumnIndex() {
		return getIntAttribute("column", -1);
	}

	public boolean isMeasure() {
		return Boolean.TRUE.equals(getAttribute("measure")) || "true".equals(getAttribute("measure"));
	}
}
