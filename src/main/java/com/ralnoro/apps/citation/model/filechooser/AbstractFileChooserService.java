package com.ralnoro.apps.citation.model.filechooser;

import com.ralnoro.apps.citation.model.repository.adapter.CitationDirectoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataFilterInterface;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.swing.models.remotefileselector.RemoteFileServiceModelInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AbstractFileChooserService is in charge of loading and caching directory
 * contents for the file chooser.
 * 
 */
public abstract class AbstractFileChooserService extends CacheBase implements
		RemoteFileServiceModelInterface, RepositoryChangeInterface,
		LogoffListenerInterface {
	// *************************************************************************
	// --- instance variables
	private CitationRepositoryInterface _repository = null;
	private BrowseMetadataFilterInterface _midtierFilter;
	/** The file types the folder contents are filtered by (null: not set). */
	private List _filterValues;
	// *************************************************************************
	// ---static final vars
	public static final String TYPE_FOLDER = "Folder";
	public static final String TYPE_INFOMAP = "InformationMap";
	public static final String TYPE_REPORT = "Report";
	public static final String TYPE_STOREDPROCESS = "StoredProcess";
	// *************************************************************************
	protected static final int DEFAULT_MAX_SIZE;
	static {
		// The property may be missing or malformed; 5 is used then, and a negative setting is
		// clamped to 0 so the cache never receives a negative max size.
		int tempDef = PropertyHelper.getPropertyAsInt(
				"WRS.FOLDER.CONTENTS.CACHE.DEFAULT.MAX.SIZE", 5);
		if (tempDef < 0) {
			tempDef = 0;
		}
		DEFAULT_MAX_SIZE = tempDef;
	}

	// *************************************************************************
	// ---ctor(s)
	AbstractFileChooserService() {
		this(DEFAULT_MAX_SIZE);
	}

	AbstractFileChooserService(int maxsize) {
		super("AbstractFileChooserService");
		setMaxSize(maxsize);
	}

	// *************************************************************************
	// --- public methods
	CitationRepositoryInterface getRepository() {
		return _repository;
	}

	/** Removes the type-specific cache of objects */
	@Override
	public void clear() {
		super.clear();
	}

	/**
	 * Sets the timeout age (in seconds) for cached file folder contents.
	 */
	@Override
	public void setMaxAgeSec(int sec) {
		super.setMaxAgeSec(sec);
	}

	/**
	 * Overridden to additionally clear existing cache contents when invoked.
	 */
	@Override
	public void setFileTypes(List fileTypes) {
		// Locks this service first, then the caller's list, so the size check, the clear and the
		// filter swap happen as one step and the list cannot change while it is copied.
		synchronized (this) {
			synchronized (fileTypes) {
				int size = size();
				if (size > 0) {
					// Cached contents were loaded under the old type filter, so any entries are
					// dropped before the new types take effect.
					clear();
				}
				// A copy is stored so later edits to the caller's list do not change the filter
				// behind the cache's back.
				_filterValues = new ArrayList(fileTypes);
			}
		}
	}

	@Override
	public List getFileTypes() {
		// Never returns null: an unset filter becomes an empty list, and callers get a fresh list
		// rather than the internal one.
		List internalList = _filterValues;
		if (internalList == null) {
			internalList = new ArrayList(0);
		}
		return ListFactory.newList(internalList);
	}

	// *************************************************************************
	// --- protected methods
	void clear(CitationUrl folder) {
		super.removeObject(folder);
	}

	protected RepositoryInterface getOMRRepository() {
		return getOMRRepository(getSessionManager());
	}

	protected RepositoryInterface getOMRRepository(SessionScopeManager session) {
		try {
			OMIRepositoryInterface rval = Server.getServer(session)
					.getFoundationRepository();
			return rval;
		} catch (CitationRepositoryException cre) {
			// A failure to reach the server is logged and turned into null, so callers must handle
			// a null repository.
			session.getLog(this).log(Log.ERROR, cre);
			return null;
		}
	}

	/**
	 * Sets the repository references and clears the cache.
	 * <p>
	 * (should be called by sub-classes before performing any
	 * sub-class-specific initialization)
	 */
	void initialize(CitationRepositoryInterface repository)
			throws CitationRepositoryException {
		SessionScopeManager session = repository.getSessionManager();
		RepositoryInterface omrRepos = getOMRRepository(session);
		// Must run before clear() and before getLog() or getSessionManager() are used, since both
		// dereference the repository set here.
		setRepositoryInfo(repository, omrRepos);
		clear();
	}

	void setRepositoryInfo(CitationRepositoryInterface repository,
			RepositoryInterface omrRepository) {
		// Re-setting the same repository is a no-op, so listeners and shutdown hooks are never
		// registered twice.
		if (_repository != repository) {
			List prevFileTypes = null;
			if (_repository != null) {
				// Deregistration uses the old repository's session manager, so it has to happen
				// before the field is replaced.
				getSessionManager().deregisterForShutdown(this);
				_repository.removeListener(this);
				// File types are captured before clear() and reapplied after the switch, so
				// changing repositories keeps the type filter but drops cached folders.
				prevFileTypes = getFileTypes();
				clear();
			}
			_repository = repository;
			_repository.addListener(this);
			getSessionManager().registerForShutdown(this);
			if (prevFileTypes != null) {
				setFileTypes(prevFileTypes);
			}
		}
	}

	protected Log getLog() {
		// Throws NullPointerException if called before a repository has been set.
		return _repository.getSessionManager().getLog(this);
	}

	protected SessionScopeManager getSessionManager() {
		return _repository.getSessionManager();
	}

	// *************************************************************************
	// --- folder contents access

	/**
	 * Get metadata for the files in the specified folder.
	 * 
	 * @param folderUrl
	 *            Parent folder whose contents are of interest.
	 * @param refresh
	 *            if true, any cached contents are reloaded.
	 * @return The underlying file metadata sought.
	 */
	public FolderContents getFolderContents(CitationUrl folderUrl,
			boolean refresh) throws Exception {
		// A refresh evicts without notification, then falls through to the normal load-and-cache
		// path below.
		if (refresh && isCached(folderUrl)) {
			removeObjectNoNotify(folderUrl);
		}

		FolderContents folderContents = (FolderContents) getObject(folderUrl);
		// A miss loads synchronously on the caller's thread and caches the result; a loader
		// exception propagates and nothing is cached.
		if (folderContents == null) {
			folderContents = loadFolder(folderUrl);
			putObject(folderUrl, folderContents);
		}
		return folderContents;
	}

	public FolderContents getFolderContents(NameAndInfo folder, boolean refresh)
			throws Exception {
		final CitationUrl folderUrl = folder.getUrl();
		if (refresh && isCached(folderUrl)) {
			removeObjectNoNotify(folderUrl);
		}

		FolderContents folderContents = (FolderContents) getObject(folderUrl);
		if (folderContents == null) {
			folderContents = loadFolder(folder);
			putObject(folderUrl, folderContents);
		}
		return folderContents;
	}

	// ---
	public boolean isCached(CitationUrl folderUrl) {
		return getObject(folderUrl) != null;
	}

	// *************************************************************************
	// --- INTERNAL ONLY
	protected abstract FolderContents loadFolder(CitationUrl folderUrl)
			throws Exception;

	protected abstract FolderContents loadFolder(NameAndInfo folder)
			throws Exception;

	/**
	 * Normalizes a path to forward slashes with a leading slash and no
	 * trailing slash.
	 * 
	 * @param path
	 */
	public static String adjustPathSlashes(String path) {
		// Example: "a\\b\\" becomes "/a/b", and "/" becomes the empty string. A null path is not
		// handled.
		String retval = null;
		// force all '/'s for convenience of logic...
		retval = CommonUtils.forwardSlashes(path);
		// prepend a slash if needed
		if (!retval.startsWith("/")) {
			retval = "/" + retval;
		}
		// remove trailing slash if any
		if (retval.endsWith("/")) {
			retval = retval.substring(0, retval.length() - 1);
		}
		return retval;
	}

	protected static FolderInterface getFolderInterface(
			CitationDirectoryInterface directory) throws Exception {
		FolderInterface retval = null;
		final EntryInterface wrappedObj = directory.getImpl();
		final Object folderMetaObj = wrappedObj.getMetadataObject();
		// Returns null when the wrapped metadata is not a folder, rather than throwing.
		if (folderMetaObj instanceof FolderInterface) {
			retval = (FolderInterface) folderMetaObj;
		}
		return retval;
	}

	// *************************************************************************
	// --- REPOSITORY CHANGE LISTENER METHODS
	public void noticeTimeEvent(RepositoryChangeData event) {
		removeStaleEntries();
	}

	/**
	 * Drops cached folder contents affected by the change event, on both the
	 * source and (for moves) the destination side.
	 */
	public void updateCache(RepositoryChangeData changeEvent) {
		synchronized (this) {
			final Log logger = getLog();
			logger.log(Log.DEBUG, "\n\nENTERING updateCache(RepositoryChangeData changeEvent) [",
					changeEvent, " ]...");

			try {
				// Repository errors on the source side are logged so that the move destination is
				// still processed below.
				updateOneSideOfEventCache(changeEvent, changeEvent.getUrl(), changeEvent.getParentUrl(), logger);
			} catch (CitationRepositoryException e) {
				// logged and otherwise ignored
				logger.log(Log.INFO, "Ignorning unexpected exception:", e);
			}

			// Only move events carry a destination, which gets the same eviction as the source.
			if (changeEvent.getMoveDestUrl() != null) {
				updateOneSideOfEventCache(changeEvent, changeEvent.getMoveDestUrl(),
						changeEvent.getMoveDestDirUrl(), logger);
			}
			logger.log(Log.DEBUG, "\n\nEXITING updateCache(RepositoryChangeData changeEvent) [",
					changeEvent.getChangeCodeAsStr(), " ]...");
		}
	}

	/** Serves to update cache independently on each side of a move event. */
	protected void updateOneSideOfEventCache(RepositoryChangeData changeEvent,
			CitationUrl targetUrl, CitationUrl targetParentUrl, Log logger) {

		// The parent is evicted because its listing contains the changed item; every cached folder
		// below the parent is evicted as well.
		attemptRemoval(changeEvent, targetParentUrl, logger);
		// Evicting inside this loop assumes getKeys() returns a snapshot and not a live view of
		// the cache.
		for (final Iterator cacheKeys = getKeys().iterator(); cacheKeys.hasNext();) {
			final CitationUrl cachedFolderUrl = (CitationUrl) cacheKeys.next();
			// check whether we should delete the cached folder's contents
			if (cachedFolderUrl.isDescendentOf(targetParentUrl)) {
				// the cached folder is below the parentUrl in the folder tree
				attemptRemoval(changeEvent, cachedFolderUrl, logger);
			}
		}
	}

	protected void attemptRemoval(RepositoryChangeData changeEvent, CitationUrl targetUrl, Log logger) {
		if (targetUrl == null) {
			return;
		}
		final boolean isResponseNeeded = isCached(targetUrl);
		CitationUrl folderUrlToUpdate = targetUrl;

		if (isResponseNeeded) {
			logger.log(Log.DEBUG, "Updating cache for folder --> ", folderUrlToUpdate);

			// Only change codes 0 to 5 evict; any other code leaves the cached folder in place.
			switch (changeEvent.getChangeCode()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				removeObject(folderUrlToUpdate);
				logger.log(Log.DEBUG, "responding to ", changeEvent);
				break;

			default:
				// do nothing
				break;
			}
		}

	}

	public class FolderContents {
		List _fileMetadataList = null;
		CitationUrl _folderUrl = null;

		FolderContents(CitationUrl folderUrl, List fileMetadataList) {
			setFolderUrl(folderUrl);
			setFileMetadataList(fileMetadataList);
		}

		public List getFileMetadataList() {
			return _fileMetadataList;
		}

		public CitationUrl getFolderUrl() {
			return _folderUrl;
		}

		void setFileMetadataList(List list) {
			_fileMetadataList = list;
		}

		void setFolderUrl(CitationUrl url) {
			_folderUrl = url;
		}
	}

	// *************************************************************************
	// --- SHUTDOWN EVENT/Memory reclamation REQUEST
	public void logoffInProcess(SessionScopeManager mgr) {
		// Logoff passes a nonzero urgency, which takes the full-clear branch.
		reclaimMemory(mgr, 2);
	}

	public synchronized void reclaimMemory(SessionScopeManager mgr, int urgencyCode) {
		switch (urgencyCode) {
		case 0: {
			// shrinking and restoring the max size reshuffles the cache
			int maxSize = getMaxSize();
			// Urgency 0 only trims: shrinking to one entry evicts the rest, and the original limit
			// is then restored.
			setMaxSize(1);
			setMaxSize(maxSize);
			break;
		}

		default:
			clear();
			break;
		}
	}

	protected void setMidtierFilter(BrowseMetadataFilterInterface midtierFilter) {
		_midtierFilter = midtierFilter;
	}

	protected BrowseMetadataFilterInterface getMidtierFilter() {
		return _midtierFilter;
	}
}
