// Stand-in for the platform's servlet.tbeans.models (web component library): an item of a list (text shown, value sent).
package com.ralnoro.servlet.tbeans.models;

public interface ItemInterface {
	String getText();
	void setText(String text);
	String getValue();
	void setValue(String value);
}
