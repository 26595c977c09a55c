// Stand-in for the platform's servlet.tbeans.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.html;

public class FontPicker extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private com.ralnoro.servlet.tbeans.models.FontPickerModel _model = new com.ralnoro.servlet.tbeans.models.FontPickerModel();
	private java.util.Map _parameterNames;
	private String _previewTextId;
	private String _templateFileName;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public com.ralnoro.servlet.tbeans.models.FontPickerModel getModel() {
		return _model;
	}
	public void removeComponent(String value) {
		throw new UnsupportedOperationException("removeComponent");
	}
	public void setParameterNames(java.util.Map value) {
		_parameterNames = value;
	}
	public void setPreviewTextId(String value) {
		_previewTextId = value;
	}
	public void setTemplateFileName(String value) {
		_templateFileName = value;
	}
}
