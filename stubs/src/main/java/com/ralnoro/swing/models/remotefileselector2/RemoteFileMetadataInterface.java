// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): an interface the project implements and calls.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileMetadataInterface {
	String getLocation();
	String getName();
	boolean isFolder();
}
