// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class ActionProviderMenuBar extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private String _leftImage;
	private String _rightImage;
	private Object _separator;
	public void setLeftImage(String value) {
		_leftImage = value;
	}
	public void setRightImage(String value) {
		_rightImage = value;
	}
	public void setSeparator(Object value) {
		_separator = value;
	}
}
