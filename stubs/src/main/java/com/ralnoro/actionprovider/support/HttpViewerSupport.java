// Stand-in for the platform's actionprovider.support (action providers (actions, commands and their support)): holds what it is given.
package com.ralnoro.actionprovider.support;

public class HttpViewerSupport {
	private com.ralnoro.actionprovider.HttpActionProvider _actionProvider;
	private String _actionSupportType;
	private Object _uniqueId;
	public String getActionSupportType() {
		return _actionSupportType;
	}
	public Object getUniqueId() {
		return _uniqueId;
	}
	public boolean isActionVisible(String arg0, String arg1) {
		throw new UnsupportedOperationException("isActionVisible");
	}
	public Object listActionTypes(String value) {
		throw new UnsupportedOperationException("listActionTypes");
	}
	public java.util.Collection listAreaTypes() {
		throw new UnsupportedOperationException("listAreaTypes");
	}
	public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider value) {
		_actionProvider = value;
	}
	public void setActionSupportType(String value) {
		_actionSupportType = value;
	}
	public void setActionVisible(String arg0, String arg1, boolean arg2) {
		throw new UnsupportedOperationException("setActionVisible");
	}
	public void setUniqueId(Object value) {
		_uniqueId = value;
	}
}
