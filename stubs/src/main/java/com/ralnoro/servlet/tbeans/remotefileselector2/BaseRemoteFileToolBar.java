// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library): the tool bar of a file selector (its buttons by key).
package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

public class BaseRemoteFileToolBar extends BaseCompositeTransformation {
	private RemoteFileSelectorInterface _selector;

	public BaseRemoteFileToolBar(RemoteFileSelectorInterface selector) { _selector = selector; }

	/** The selector the tool bar works on. */
	public RemoteFileSelectorInterface getSelector() { return _selector; }
	/** The selector the tool bar works on. */
	public RemoteFileSelectorInterface getModel() { return _selector; }
	public void setModel(RemoteFileSelectorInterface selector) { _selector = selector; }
}
