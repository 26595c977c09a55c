package com.ralnoro.report.models;

/**
 * An element that wraps a property of the report.
 */
public class Property extends ReportElement {
	/**
	 * Label and value are plain strings with no validation, and null is accepted.
	 */
	public void setLabel(String label) {
		_label = label;
	}

	public String getLabel() {
		return _label;
	}

	public void setValue(String value) {
		_value = value;
	}

	public String getValue() {
		return _value;
	}

	private String _label;
	private String _value;
}
