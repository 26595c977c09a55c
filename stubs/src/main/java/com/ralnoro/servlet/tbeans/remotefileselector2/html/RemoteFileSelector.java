// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library): a file selector (tool bar, file list, search) over a navigation model.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorInterface;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

public class RemoteFileSelector extends BaseCompositeTransformation implements RemoteFileSelectorInterface {
	private RemoteFileNavigationModelInterface _model;
	private int _mode;

	public RemoteFileNavigationModelInterface getModel() { return _model; }
	public void setModel(RemoteFileNavigationModelInterface model) { _model = model; }
	public int getMode() { return _mode; }
	public void setMode(int mode) { _mode = mode; }
}
