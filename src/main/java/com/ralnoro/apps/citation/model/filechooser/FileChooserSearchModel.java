/*
 * Search model that runs repository searches through its own caching search service and shows the
 * results as the current contents. A search stores its results in the service cache under the
 * search root, points the model location at that root and fires a table structure change.
 * loadFilesFromCache later reads results back only when the current folder URL is still cached;
 * otherwise it throws IllegalStateException.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;
import com.ralnoro.apps.citation.util.Log;

/**
 * FileChooserSearchModel supplies search capabilities within the IS
 * repository tree to client code. 
 */
public class FileChooserSearchModel extends AbstractFileChooserModel implements
		RemoteFileSearchModelInterface {
	// **************************************************************************
	// --- instance vars
	private RemoteFileSearchAttributes _searchCriteria = null;
	private FileChooserSearchService _searchService;

	// **************************************************************************
	public FileChooserSearchModel(CitationRepositoryInterface citationRepository)
			throws CitationRepositoryException {
		super(citationRepository);
	}

	protected FileChooserSearchService getSearchService() {
		// The cast holds because the override below only ever returns the search service.
		return (FileChooserSearchService) getFileService();
	}

	/** Overridden to handle this model's special type of service. */
	@Override
	protected AbstractFileChooserService getFileService() {
		// The service is created on first use with the model's midtier filter and then reused, so
		// cached search results survive between calls. The service constructor throws
		// IllegalArgumentException if that filter is null.
		if (_searchService == null) {
			_searchService = new FileChooserSearchService(getMidtierFilter());
		}
		return _searchService;
	}

	public void loadFilesFromCache() throws Exception {
		_loadFilesFromCache();
		fireTableStructureChanged();
	}
	
	
	private void _loadFilesFromCache() throws Exception {
		// folder name is needed for next step...
		_validateCacheLoadingConditions();
		final AbstractFileChooserService fileService = getFileService();
		final NameAndInfo currFolder = getFolder();

		AbstractFileChooserService.FolderContents folderContents = currFolder != null ? fileService
				.getFolderContents(currFolder, false) : fileService
				.getFolderContents(getFolderCitationUrl(), false);
		setFolderContents(folderContents);
	}	
	
	private void _validateCacheLoadingConditions()
			throws CitationRepositoryException {
		// Unlike browsing, this also throws when the folder is not cached, so loading from the
		// cache only proceeds on a hit.
		if (CommonUtils.isEmptyOrWhiteSpace(getLocation())
				|| getFolderCitationUrl() == null
				|| getFileService().isCached(getFolderCitationUrl()) == false ) {
			throw new IllegalStateException(
					"ERROR: no folder path has been set to load file information for... ");
		}
	}


	// TO IMPLEMENT RemoteFileSearchModelInterface
	public void loadFileInfo(RemoteFileSearchAttributes searchCriteria)
			throws Exception {

		getLog().log(Log.DEBUG, "starting search \n\n\n\n\n");
		AbstractFileChooserService.FolderContents searchResults = getSearchService().search(
				searchCriteria);
		setFolderContents(searchResults);
		_searchCriteria = searchCriteria;
		// The model location follows the search root that the results were cached under.
		setLocation(searchResults.getFolderUrl().toUrlStrWOPathUrlType());
		// The results are fresh, so no refresh is pending until something marks the model stale
		// again.
		setRefreshNeeded(false);
		fireTableStructureChanged();
	}
}
