// Stand-in for the platform's entities.persist: one allowed value of an attribute (value and label).
package com.ralnoro.entities.persist;

import java.io.Serializable;

public class EnumerationItem implements Serializable {
	private Object _value;
	private String _label;

	public EnumerationItem() { }
	public Object getValue() { return _value; }
	public void setValue(Object value) { _value = value; }
	public String getLabel() { return _label; }
	public void setLabel(String label) { _label = label; }
}
