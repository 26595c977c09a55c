// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class DatePicker extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private java.text.DateFormat _format;
	public java.text.DateFormat getFormat() {
		return _format;
	}
}
