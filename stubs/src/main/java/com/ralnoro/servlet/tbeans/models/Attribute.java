// Stand-in for the platform's servlet.tbeans.models (web component library): a name and value written as an attribute of a node's markup.
package com.ralnoro.servlet.tbeans.models;

public class Attribute {
	private final String _name;
	private final String _value;

	public Attribute(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() { return _name; }
	public String getValue() { return _value; }
}
