// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class Button extends com.ralnoro.servlet.tbeans.BaseButton {
	private Object _alternateText;
	private Object _title;
	public void setAlternateText(Object value) {
		_alternateText = value;
	}
	public void setTitle(Object value) {
		_title = value;
	}
}
