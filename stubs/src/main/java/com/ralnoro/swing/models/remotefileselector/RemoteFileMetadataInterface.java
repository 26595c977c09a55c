// Stand-in for the platform's swing.models.remotefileselector (desktop component models): an interface the project implements and calls.
package com.ralnoro.swing.models.remotefileselector;

public interface RemoteFileMetadataInterface {
}
