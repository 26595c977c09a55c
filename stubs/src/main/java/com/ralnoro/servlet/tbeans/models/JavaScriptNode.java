// Stand-in for the platform's servlet.tbeans.models (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.models;

public class JavaScriptNode extends TreeNode implements JavaScriptNodeInterface {
	private boolean _noWrap;
	private String _text;
	private String _value;
	public void setNoWrap(boolean value) {
		_noWrap = value;
	}
	public void setText(String value) {
		_text = value;
	}
	public void setValue(String value) {
		_value = value;
	}
}
