// Stand-in for the platform's commands.olap (viewer commands): an OLAP command on one tuple element (the "tupleElement" attribute) or on the level its unique name gives (the "uniqueLevelName" attribute).
package com.ralnoro.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

public class BaseTupleElementCommand extends BaseOLAPCommand {
	public BaseTupleElementCommand(String name) {
		super(name);
	}

	public TupleElementInterface getTupleElement() {
		return (TupleElementInterface) getAttribute("tupleElement");
	}

	public void setTupleElement(TupleElementInterface tupleElement) {
		set("tupleElement", tupleElement);
	}

	public String getUniqueLevelName() {
		return (String) getAttribute("uniqueLevelName");
	}

	public void setUniqueLevelName(String uniqueLevelName) {
		set("uniqueLevelName", uniqueLevelName);
	}
}
