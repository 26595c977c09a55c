// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class LabelZoneList {
	private String _name;
	private com.ralnoro.graphics.components.ValueList _next;
	public String getName() {
		return _name;
	}
	public com.ralnoro.graphics.components.ValueList getNext() {
		return _next;
	}
}
