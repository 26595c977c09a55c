// Stand-in for the platform's swing.models.remotefileselector2 (desktop component models): the model of a file selector's search results.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileSearchModelInterface extends BaseRemoteFileModelInterface {
	/** Runs the search and holds the files it finds. */
	void loadFileInfo(RemoteFileSearchAttributes searchCriteria) throws Exception;
}
