// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileToolBar extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private String _template;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public void setTemplate(String value) {
		_template = value;
	}
}
