/*
 * Search service that reuses the browse service's helper and cache, but fills entries with search
 * results instead of folder listings. search converts the caller's criteria to a SearchInfo,
 * builds a type filter from the configured file types, asks the helper for matching files under
 * the search root, and caches the result under that root URL. Cache invalidation also walks
 * upward, because a change anywhere below a cached search root can alter its results.
 */
package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.ChooseReportHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.Filters;
import com.ralnoro.apps.citation.model.repository.browsemetadata.SearchInfo;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * FileChooserSearchService is in charge of running repository searches and
 * caching their results.
 * 
 */
class FileChooserSearchService extends FileChooserService_MetadataBrowse {
	// *************************************************************************
	// --- ctor(s)
	FileChooserSearchService(BrowseMetadataFilterInterface midtierFilter) {
		this(midtierFilter, DEFAULT_MAX_SIZE);
	}

	FileChooserSearchService(BrowseMetadataFilterInterface midtierFilter, int maxsize) {
		super(midtierFilter, maxsize);
	}

	// *************************************************************************
	public FolderContents search(RemoteFileSearchAttributes searchCriteria)
			throws Exception {
		FolderContents searchResults = internalSearch(searchCriteria);
		CitationUrl folderUrl = searchResults.getFolderUrl();
		// The result is stored unconditionally, so a new search from the same root overwrites the
		// earlier results.
		putObject(folderUrl, searchResults);
		return searchResults;
	}

	// *************************************************************************
	private FolderContents internalSearch(
			RemoteFileSearchAttributes searchCriteria) throws Exception {

		// Locks the criteria object and then the service's helper, so helper calls on one service
		// do not overlap and the criteria are not changed mid-read by code that also synchronizes
		// on them.
		synchronized (searchCriteria) {
			final ChooseReportHelper serviceHelper = getServiceHelper();
			synchronized (serviceHelper) {
				final BrowseMetadataFilterInterface fileTypeFilter = buildSearchFilter();
				final SearchInfo searchSupportParams = convertToSearchInfo(searchCriteria);
				final CitationUrl folderUrl = searchSupportParams.getSearchRootUrl();
				final FileDescriptionInterface[] files = serviceHelper
						.searchForFileDescriptionData(folderUrl, fileTypeFilter,
								searchSupportParams, getSessionManager());
				// Arrays.asList wraps the helper's array as a fixed-size list.
				return new FolderContents(folderUrl, Arrays.asList(files));
			}
		}
	}

	/** Builds a type filter from the configured file types. */
	protected BrowseMetadataFilterInterface buildSearchFilter() {
		Filters.TypeSpecificFilter loadFilter = null;
		@SuppressWarnings("unchecked")
		List<String> fileTypes = getFileTypes();
		// When no file types are configured, null is returned and passed on as the search filter.
		if (fileTypes != null) {
			loadFilter = new Filters.TypeSpecificFilter();
			loadFilter.setRestrictTypeReportToKnownReportTypes(true);
			// processing only supported file types for search
			for (Iterator<String> fileTypeIt = fileTypes.iterator(); fileTypeIt
					.hasNext();) {
				String fileType = fileTypeIt.next();
				// Folder is left out of the search filter. For example, types [Folder, Report]
				// yield a filter on Report alone, plus InformationMap when the session's
				// capabilities allow opening information maps as reports.
				if (!fileType.equals(AbstractFileChooserService.TYPE_FOLDER)) {
					if (loadFilter == null) {
						loadFilter = new Filters.TypeSpecificFilter(fileType);
					} else {
						loadFilter.addType(fileType);
					}
				}
			}
			if (getSessionManager().getCapabilities()
					.isOpenAsReportInfoMapAllowed()) {
				loadFilter.addType(AbstractFileChooserService.TYPE_INFOMAP);
			}
		}
		return loadFilter;

	}

	/**
	 * Helper method that "parses"the wrs-defined search criteria and yields the
	 * mapped data for IS search use.
	 */
	private SearchInfo convertToSearchInfo(
			RemoteFileSearchAttributes searchCriteria) throws Exception {
		// STEP A) PARSE search attributes into search expression
		String userText = searchCriteria.getSearchText();
		// A null search text is treated as empty.
		if (userText == null) {
			userText = "";
		}
		CitationUrl startingLocation = getRepository().pathToCitationUrl(
				searchCriteria.getStartingPath());
		String requestedContext = searchCriteria.getSearchContext();
		String scSearchContext = "Name";
		// Desc and Keywords pass through as given; any other context, null included, searches by
		// Name.
		if ("Desc".equals(requestedContext)) {
			scSearchContext = "Desc";
		} else if ("Keywords".equals(requestedContext)) {
			scSearchContext = "Keywords";
		}
		SearchInfo outSearchCriteria = new SearchInfo(userText, scSearchContext,
				startingLocation, searchCriteria.getRecursive());
		// STEP B) PROCESS ANY DATE CRITERIA...
		final Date startDate = searchCriteria.getStartingDate();
		final Date endDate = searchCriteria.getEndingDate();
		// A date range applies only when both ends are set, so a single date is ignored.
		// CREATED_DATE maps to type 2, and every other value, null included, maps to 1.
		if (startDate != null && endDate != null) {
			String rfsDateType = searchCriteria.getDateSearchType();
			int siDateType = "CREATED_DATE".equals(rfsDateType) ? 2 : 1;
			outSearchCriteria.setDateRestriction(siDateType, startDate, endDate);
		}
		return outSearchCriteria;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateOneSideOfEventCache(RepositoryChangeData changeEvent,
			CitationUrl targetUrl, CitationUrl targetParentUrl, Log logger) {
		super.updateOneSideOfEventCache(changeEvent, targetUrl, targetParentUrl,
				logger);
		// search results are cached under their search root, so also drop any
		// cached entry that is an ancestor of the target
		synchronized (this) {
			for (final Iterator cacheKeys = getKeys().iterator(); cacheKeys
					.hasNext();) {
				final CitationUrl cachedFolderUrl = (CitationUrl) cacheKeys.next();
				if (targetUrl.isDescendentOf(cachedFolderUrl)) {
					attemptRemoval(changeEvent, cachedFolderUrl, logger);
				}
			}
		}
	}
}
