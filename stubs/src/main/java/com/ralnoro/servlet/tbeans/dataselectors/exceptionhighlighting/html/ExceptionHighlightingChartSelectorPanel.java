// Stand-in for the platform's servlet.tbeans.dataselectors.exceptionhighlighting.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

public class ExceptionHighlightingChartSelectorPanel extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private String _formName;
	private String _iframeName;
	private Object _parameterPrefix;
	private String _remoteScriptURL;
	private String _templateKey;
	public Object getComponent(String value) {
		throw new UnsupportedOperationException("getComponent");
	}
	public Object getParameterPrefix() {
		return _parameterPrefix;
	}
	public void setComponent(String arg0, Object arg1) {
		throw new UnsupportedOperationException("setComponent");
	}
	public void setFormName(String value) {
		_formName = value;
	}
	public void setIframeName(String value) {
		_iframeName = value;
	}
	public void setRemoteScriptURL(String value) {
		_remoteScriptURL = value;
	}
	public void setTemplateKey(String value) {
		_templateKey = value;
	}
	private Object _selectorModel;
	public void setSelectorModel(Object value) {
		_selectorModel = value;
	}
}
