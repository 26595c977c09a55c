// Stand-in for the platform's commands.olap (viewer commands): an OLAP command on one tuple element (the "tupleElement" attribute).
package com.ralnoro.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

public class BaseTupleElementCommand extends BaseOLAPCommand {
	public BaseTupleElementCommand(String name) {
		super(name);
	}

	public TupleElementInterface getTupleElement() {
		return (TupleElementInterface) getAttribute("tupleElement");
	}
}
