// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseRemoteFileSearch extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
	private com.ralnoro.servlet.tbeans.BaseExpandCollapse _expandCollapseComponent;
	private boolean _expandCollapseVisible;
	private com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface _model;
	public com.ralnoro.servlet.tbeans.BaseExpandCollapse getExpandCollapseComponent() {
		return _expandCollapseComponent;
	}
	public com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface getModel() {
		return _model;
	}
	public void setExpandCollapseVisible(boolean value) {
		_expandCollapseVisible = value;
	}
	public void setModel(com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface value) {
		_model = value;
	}
}
