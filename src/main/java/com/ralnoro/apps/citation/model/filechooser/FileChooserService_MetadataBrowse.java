/*
 * Browse service that lists a folder's files through a ChooseReportHelper, filtered by the midtier
 * filter given at construction, and wraps them as FolderContents for the base cache. Both
 * loadFolder overloads end in the same helper call. The URL form first derives an entity key,
 * while the NameAndInfo form takes the key from the folder and also stores the result in the cache
 * itself.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;

import java.util.Arrays;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * FileChooserService_MetadataBrowse is in charge of loading 
 * and caching directory contents 
 * for directory browsing.
 * 
 */
class FileChooserService_MetadataBrowse extends AbstractFileChooserService {

	protected ChooseReportHelper getServiceHelper() {
		return _serviceHelper;
	}

	// *************************************************************************
	// --- ctor(s)
	FileChooserService_MetadataBrowse(BrowseMetadataFilterInterface midtierFilter) {
		this(midtierFilter, DEFAULT_MAX_SIZE);
	}

	FileChooserService_MetadataBrowse(BrowseMetadataFilterInterface midtierFilter, int maxsize) {
		super(maxsize);
		// A null filter is rejected up front, because buildLoadFilter hands it straight to every
		// folder load.
		if (midtierFilter == null) {
			throw new IllegalArgumentException("midtierFilter");
		}

		setMidtierFilter(midtierFilter);
		// Each service owns its own helper; subclasses reach it through getServiceHelper.
		_serviceHelper = new ChooseReportHelper();
	}

	// *************************************************************************
	// --- instance vars
	private ChooseReportHelper _serviceHelper;

	// *************************************************************************
	// --- protected methods
	@Override
	protected FolderContents loadFolder(CitationUrl folderUrl)
			throws Exception {
		final String entityKey;
		getLog().log(Log.DEBUG, "____start FETCH of file metadata given folderUrl only");
		entityKey = BrowseMetadataHelper.toISEntityKey(folderUrl, getSessionManager());
		List fileList = loadFolder(entityKey, folderUrl);
		FolderContents folderContents = new FolderContents(folderUrl,
				fileList);
		getLog().log(Log.DEBUG, "____end FETCH of file metadata given folderUrl only");
		return folderContents;
	}

	@Override
	protected FolderContents loadFolder(
			NameAndInfo folder) throws Exception {
		final CitationUrl folderUrl = folder.getUrl();
		getLog().log(Log.DEBUG, "____start FETCH of file metadata for url := ", folderUrl);
		List fileList = loadFolder(folder.getKey(), folderUrl);
		FolderContents folderContents = new FolderContents(folderUrl,
				fileList);
		putObject(folderUrl, folderContents);
		return folderContents;
	}

	/**
	 * The helper is called with the URL and the load filter. Locking the service and then its
	 * helper keeps loads on one service from overlapping. Arrays.asList returns a fixed-size list
	 * backed by the helper's array.
	 */
	List loadFolder(String folderKey,
			CitationUrl folderUrl) throws Exception {
		List outList;
		synchronized (this) {
			final ChooseReportHelper serviceHelper = getServiceHelper();
			synchronized (serviceHelper) {
				final BrowseMetadataFilterInterface loadFilter = buildLoadFilter();
				final FileDescriptionInterface[] files;
				files = serviceHelper.getAvailableFileDescriptionData(
						folderUrl, loadFilter, getSessionManager());
				outList = Arrays.asList(files);
			}
		}
		return outList;
	}

	/**
	 * Defers to delivered metadata browse filter functionality, allowing for easy
	 * override plugin of task-specific filtering needs.
	 */
	protected BrowseMetadataFilterInterface buildLoadFilter() {
		// Subclasses override this to narrow the listing. Here it returns the construction-time
		// filter, which can also be replaced through setMidtierFilter.
		return getMidtierFilter();
	}

}
