// Stand-in for the platform's swing.models.remotefileselector (desktop component models): a service that lists and finds files (first version).
package com.ralnoro.swing.models.remotefileselector;

import java.util.List;

public interface RemoteFileServiceModelInterface {
	/** The file types the service lists (an empty list for all). */
	List getFileTypes();
	void setFileTypes(List fileTypes);
}
