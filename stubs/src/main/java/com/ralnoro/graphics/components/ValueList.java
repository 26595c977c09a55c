// Stand-in for the platform's graphics.components (chart library): the values of a chart zone, one per variable, as a linked list.
package com.ralnoro.graphics.components;

public class ValueList {
	private String _formattedValue;
	private Object _unformattedValue;
	private ValueList _next;

	public ValueList(String formattedValue, Object unformattedValue, ValueList next) {
		_formattedValue = formattedValue;
		_unformattedValue = unformattedValue;
		_next = next;
	}

	public String getFormattedValue() { return _formattedValue; }
	public Object getUnformattedValue() { return _unformattedValue; }
	public ValueList getNext() { return _next; }
}
