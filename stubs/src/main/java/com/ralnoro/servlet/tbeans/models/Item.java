// Stand-in for the platform's servlet.tbeans.models (web component library): an item of a list (text shown, value sent).
package com.ralnoro.servlet.tbeans.models;

import java.io.Serializable;

public class Item implements ItemInterface, Serializable {
	private String _text;
	private String _value;

	public Item() {
	}

	public Item(String text) {
		_text = text;
		_value = text;
	}

	public Item(String text, String value) {
		_text = text;
		_value = value;
	}

	public String getText() { return _text; }
	public void setText(String text) { _text = text; }
	public String getValue() { return _value; }
	public void setValue(String value) { _value = value; }
	public String toString() { return _text; }
}
