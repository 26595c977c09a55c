// Stand-in for the platform's servlet.tbeans.menus.popupmenu.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.menus.popupmenu.html;

public class PopupMenu extends com.ralnoro.servlet.tbeans.BaseTransformation {
	private java.util.ArrayList _model;
	private String _positionRelativeTo;
	public void attachTo(String arg0, Object arg1, String arg2) {
		throw new UnsupportedOperationException("attachTo");
	}
	public String getModelAsJSON(boolean value) {
		throw new UnsupportedOperationException("getModelAsJSON");
	}
	public void setModel(java.util.ArrayList value) {
		_model = value;
	}
	public void setPositionRelativeTo(String value) {
		_positionRelativeTo = value;
	}
}
