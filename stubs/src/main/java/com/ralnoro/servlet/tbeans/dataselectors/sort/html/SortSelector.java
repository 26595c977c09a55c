// Stand-in for the platform's servlet.tbeans.dataselectors.sort.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.sort.html;

public class SortSelector extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private Object _selectorModel;
	private Object _dataSelectorPanel;
	private com.ralnoro.servlet.tbeans.form.html.Form _formObject;
	private String _templateKey;
	public Object getDataSelectorPanel() {
		return _dataSelectorPanel;
	}
	public com.ralnoro.servlet.tbeans.form.html.Form getFormObject() {
		return _formObject;
	}
	public Object getSelectorModel() {
		return _selectorModel;
	}
	public void setTemplateKey(String value) {
		_templateKey = value;
	}
	public void setSelectorModel(Object value) {
		_selectorModel = value;
	}
}
