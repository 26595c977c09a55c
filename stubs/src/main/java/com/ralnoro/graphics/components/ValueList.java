// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class ValueList {
	private Object _formattedValue;
	private com.ralnoro.graphics.components.ValueList _next;
	private Object _unformattedValue;
	public Object getFormattedValue() {
		return _formattedValue;
	}
	public com.ralnoro.graphics.components.ValueList getNext() {
		return _next;
	}
	public Object getUnformattedValue() {
		return _unformattedValue;
	}
}
