// Stand-in for the platform's servlet.tbeans.navigationbar.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class TableRowNavigationBar extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private Object _model;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public void setModel(Object value) {
		_model = value;
	}
}
