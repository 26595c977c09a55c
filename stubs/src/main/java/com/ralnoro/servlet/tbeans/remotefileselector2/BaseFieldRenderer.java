// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseFieldRenderer {
	private String _arrayName;
	private boolean _visible;
	public String getArrayName() {
		return _arrayName;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
