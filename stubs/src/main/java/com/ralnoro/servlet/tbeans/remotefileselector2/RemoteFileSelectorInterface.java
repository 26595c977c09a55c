// Stand-in for the platform's servlet.tbeans.remotefileselector2 (web component library): a file selector over a navigation model.
package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

public interface RemoteFileSelectorInterface {
	/** 0 to open a file, 1 to save one. */
	int getMode();
	RemoteFileNavigationModelInterface getModel();
}
