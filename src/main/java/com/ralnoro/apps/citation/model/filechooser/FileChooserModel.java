/*
 * Browse model that fills its table with the contents of the current repository folder through its
 * file service. loadFilesFromCache reuses cached contents when present, while refreshData and
 * loadFileInfo force a reload. Both paths first check that a location and folder URL are set, then
 * store the contents and fire a table structure change so views rebuild.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * FileChooserModel supplies browse traversal capability within the IS
 * repository tree to client code.
 */
public class FileChooserModel extends AbstractFileChooserModel implements
		RemoteFileNavigationModelInterface {
	public FileChooserModel(CitationRepositoryInterface repository)
			throws CitationRepositoryException {
		super(repository);
	}

	public void loadFilesFromCache() throws Exception {
		_loadFilesFromCache();
		fireTableStructureChanged();
	}
	
	/**
	 * On a cache miss the service loads and caches the folder; on a hit the stored contents come
	 * back unchanged.
	 */
	private void _loadFilesFromCache() throws Exception {
		// folder name is needed for next step...
		_validateCacheLoadingConditions();
		final AbstractFileChooserService fileService = getFileService();
		final NameAndInfo currFolder = getFolder();

		// Uses the current folder object when one is set, and otherwise falls back to the folder
		// URL.
		AbstractFileChooserService.FolderContents folderContents = currFolder != null ? fileService
				.getFolderContents(currFolder, false) : fileService
				.getFolderContents(getFolderCitationUrl(), false);
		setFolderContents(folderContents);
	}	
	
	private void _validateCacheLoadingConditions() {
		if (CommonUtils.isEmptyOrWhiteSpace(getLocation())
				|| getFolderCitationUrl() == null) {
			throw new IllegalStateException(
					"ERROR: no folder path has been set to load file information for... ");
		}
	}
	
	public void refreshData() throws Exception {
		_validateCacheLoadingConditions();
		getLog().log(Log.DEBUG, "refreshing file data\n\n\n\n\n");

		// Passing true drops any cached entry first, so these contents always come from a fresh
		// load.
		AbstractFileChooserService.FolderContents folderContents = getFileService().getFolderContents(
				getFolderCitationUrl(), true);
		setFolderContents(folderContents);
		setRefreshNeeded(false);
		fireTableStructureChanged();
	}

	// TO IMPLEMENT RemoteFileNavigationModelInterface
	public void loadFileInfo() throws Exception {
		// Callers of the navigation interface therefore always get a forced reload, never cached
		// data.
		refreshData();
	}
}
