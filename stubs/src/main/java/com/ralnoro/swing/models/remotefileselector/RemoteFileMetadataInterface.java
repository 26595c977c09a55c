// Stand-in for the platform's swing.models.remotefileselector (desktop component models): a file or folder of a file service (first version).
package com.ralnoro.swing.models.remotefileselector;

public interface RemoteFileMetadataInterface {
}
