// Stand-in for the platform's servlet.tbeans.dataselectors.sort.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelectorPanel extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private String _template;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public void setComponent(String arg0, Object arg1) {
		throw new UnsupportedOperationException("setComponent");
	}
	public void setTemplate(String value) {
		_template = value;
	}
	private Object _selectorModel;
	public void setSelectorModel(Object value) {
		_selectorModel = value;
	}
}
