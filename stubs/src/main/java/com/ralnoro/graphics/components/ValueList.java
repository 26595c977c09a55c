// Stand-in for the platform's graphics.components (chart library): the values of a chart zone, one per variable, as a linked list.
package com.ralnoro.graphics.components;

public class ValueList {
	private String _name;
	private String _formattedValue;
	private Object _unformattedValue;
	private ValueList _next;

	public ValueList(String name, String formattedValue, Object unformattedValue, ValueList next) {
		_name = name;
		_formattedValue = formattedValue;
		_unformattedValue = unformattedValue;
		_next = next;
	}

	public String getName() { return _name; }
	public String getFormattedValue() { return _formattedValue; }
	public Object getUnformattedValue() { return _unformattedValue; }
	public ValueList getNext() { return _next; }
}
