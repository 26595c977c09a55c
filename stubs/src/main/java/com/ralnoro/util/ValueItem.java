// Stand-in for the platform's util part: a value with its label and named attributes.
package com.ralnoro.util;

import java.util.HashMap;
import java.util.Map;

public class ValueItem implements java.io.Serializable {
	/** Attribute holding the path of the item's parents. */
	public static final String PARENT = "parent";
	private final String label;
	private final Object value;
	private final Map<String, Object> attributes = new HashMap<>();

	public ValueItem(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public String toString() {
		return label;
	}
}
