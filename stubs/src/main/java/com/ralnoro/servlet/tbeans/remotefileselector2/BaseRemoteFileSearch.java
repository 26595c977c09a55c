// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library): the search part of a file selector (its fields by key, in a section that can be collapsed).
package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;

public class BaseRemoteFileSearch extends BaseCompositeTransformation {
	private final BaseExpandCollapse _expandCollapse = new BaseExpandCollapse();
	private RemoteFileSearchModelInterface _model;

	public BaseExpandCollapse getExpandCollapseComponent() { return _expandCollapse; }
	public void setExpandCollapseVisible(boolean visible) { _expandCollapse.setVisible(visible); }
	public RemoteFileSearchModelInterface getModel() { return _model; }
	public void setModel(RemoteFileSearchModelInterface model) { _model = model; }
}
