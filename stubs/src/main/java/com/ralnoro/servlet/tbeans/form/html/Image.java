// Stand-in for the platform's servlet.tbeans.form.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.form.html;

public class Image extends com.ralnoro.servlet.tbeans.form.BaseFormElement {
	private String _alternateText;
	public Object getAlternateText() {
		return (Object) _alternateText;
	}
	public void setAlternateText(String value) {
		_alternateText = value;
	}
}
