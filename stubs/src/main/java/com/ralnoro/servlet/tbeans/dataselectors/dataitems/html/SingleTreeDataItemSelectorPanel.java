// Stand-in for the platform's servlet.tbeans.dataselectors.dataitems.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

public class SingleTreeDataItemSelectorPanel extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
	private Object _parameterPrefix;
	private String _remoteScriptURL;
	private Object _selectorModel;
	private String _templateKey;
	public void contentsChanged(java.util.Map value) {
		throw new UnsupportedOperationException("contentsChanged");
	}
	public Object getParameterPrefix() {
		return _parameterPrefix;
	}
	public Object getSelectorModel() {
		return _selectorModel;
	}
	public void setRemoteScriptURL(String value) {
		_remoteScriptURL = value;
	}
	public void setSelectorModel(Object value) {
		_selectorModel = value;
	}
	public void setTemplateKey(String value) {
		_templateKey = value;
	}
	public void writeRemoteScriptCommands(Object value) {
		throw new UnsupportedOperationException("writeRemoteScriptCommands");
	}
}
