// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): a file or folder shown by a file selector.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileMetadataInterface {
	String getLocation();
	String getName();
	boolean isFolder();
}
