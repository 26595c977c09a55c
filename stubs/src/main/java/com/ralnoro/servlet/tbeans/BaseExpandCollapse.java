// Stand-in for the platform's servlet.tbeans (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans;

public class BaseExpandCollapse extends BaseTransformation {
	private String _title;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public Object getTitle() {
		return (Object) _title;
	}
	public void setTitle(String value) {
		_title = value;
	}
	private String _collapseImageDefault;
	private String _expandImageDefault;
	public Object setCollapseImageDefault(String value) {
		_collapseImageDefault = value;
	}
	public Object setExpandImageDefault(String value) {
		_expandImageDefault = value;
	}
}
