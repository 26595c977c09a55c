// Stand-in for the platform's swing.models.remotefileselector (desktop component models): a service that lists and finds files (first version).
package com.ralnoro.swing.models.remotefileselector;

public interface RemoteFileServiceModelInterface {
}
