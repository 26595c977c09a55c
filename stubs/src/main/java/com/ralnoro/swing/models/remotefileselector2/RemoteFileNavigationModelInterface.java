// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): the model of a file selector that moves through folders.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileNavigationModelInterface extends BaseRemoteFileModelInterface {
	String getLocation();
	void setLocation(String location);
}
