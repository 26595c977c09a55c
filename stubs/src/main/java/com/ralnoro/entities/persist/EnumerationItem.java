// Stand-in for the platform's entities.persist: one allowed value of an attribute (value and label).
package com.ralnoro.entities.persist;

import java.io.Serializable;

public class EnumerationItem implements Serializable {
	private Object _value;
	private String _label;

	public EnumerationItem() { }
	public Object getValue() { return _value; }
	public void setValue(Object value) { _value = value; }
	private final java.util.Map _textLabels = new java.util.LinkedHashMap();

	/** The label for no particular locale. */
	public String getTextLabel() { return (String) _textLabels.get(null); }
	public void setTextLabel(String label) { _textLabels.put(null, label); }
	/** The label for the locale (or its language), else the label for no locale. */
	public String getTextLabel(java.util.Locale locale) { return (String) com.ralnoro.entities.AttributeDescriptor.localized(_textLabels, locale, null); }
	public java.util.Map getTextLabels() { return _textLabels; }
}
