// Stand-in for the platform's graphics.components (chart library): the names of a chart's label zones, as a linked list.
package com.ralnoro.graphics.components;

public class LabelZoneList {
	private String _name;
	private LabelZoneList _next;

	public LabelZoneList(String name, LabelZoneList next) {
		_name = name;
		_next = next;
	}

	public String getName() { return _name; }
	public LabelZoneList getNext() { return _next; }
}
