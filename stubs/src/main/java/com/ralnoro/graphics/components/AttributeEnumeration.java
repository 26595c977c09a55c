// Stand-in for the platform's graphics.components (chart library): a set of named values a chart attribute takes (names as written in pages and reports).
package com.ralnoro.graphics.components;

public class AttributeEnumeration {
	private final String[] _names;

	public AttributeEnumeration(String[] names) { _names = names.clone(); }

	/** The value of the named choice (its position), ignoring case. */
	public int valueOfJSPAttribute(String name) {
		for (int i = 0; i < _names.length; i++) {
			if (_names[i].equalsIgnoreCase(name)) return i;
		}
		throw new IllegalArgumentException("not one of the values: " + name);
	}

	public String getJSPAttribute(int value) { return _names[value]; }
}
