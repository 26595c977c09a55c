package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.KeyUserActionLog;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.entities.GUID;
import com.ralnoro.report.repository.EntryAttributes;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.rmi.RemoteException;

/**
 * Implementation of common behavior
 * based on the {@link EntryInterface report repository}, which
 * is itself largely based on the {@link com.ralnoro.services.information.metadata.MetadataInterface
 * Info Service metadata objects}.
 *
 */
abstract class RRBasedCitationEntry extends Base implements CitationEntryInterface {

    /**
     * Allows URL method logic to recognize an empty URL without
     * else knowing abut it.
     */
    protected static final String EMPTY_SBIP_URL = "SBIP://";

	/**
	 * When true, logMaybeWStackTrace adds a short stack trace to each logged repository IO step
	 * that is loggable at its level.
	 */
	protected static final boolean LOG_STACKTRACE_REPOS_IO =
					PropertyHelper.getPropertyAsBool("citation.model.repository.stacktraceIO", false);

    /**
     * Whether to enforce security via the interface to the SBIP repos.
     * This is really just a debugging feature.  Should be always true in
     * real world practice.
     */
    private static final boolean USE_SECURITY =
    				PropertyHelper.getPropertyAsBool("citation.model.repository.useSecurity", true);

    /**
     * When true, noteCreation fetches the GUID of a newly created folder, which may add and save a
     * new GUID if the entry is writable.
     */
    private static final boolean AGGRESSIVE_GUID_FOR_FOLDERS =
    			PropertyHelper.getPropertyAsBool("wrs.repository.aggressiveGuidsForFolders", true);

    /**
     * Same as AGGRESSIVE_GUID_FOR_FOLDERS but for files; note the property key is spelled
     * "aggressiveGuidsForFils" and must be set under that name.
     */
    private static final boolean AGGRESSIVE_GUID_FOR_FILES =
    			PropertyHelper.getPropertyAsBool("wrs.repository.aggressiveGuidsForFils", true);

    private CitationUrl _url;

    private String _entityKey;
    private EntryInterface _realEntry;
    private CitationDirectoryInterface _parent;
    private Repository __reportRepos;
    /**
     * Cached result of canWrite; null means not yet computed. Transient, so it is recomputed after
     * deserialization.
     */
    private transient Boolean _canWrite;
    private SecurityHelper _securityHelper;

    /**
     * Meant for callers setting the CitationUrl first.
     * @param repos owning repository
     * @param url associated URL
     * @throws CitationRepositoryException
     */
    RRBasedCitationEntry(
        CitationRepositoryInterface repos,
        CitationUrl url
    ) throws CitationRepositoryException {
        super(repos);
        // Validate the URL before storing it, so a rejected URL never becomes this entry's
        // identity.
        ensure92Url(url);
        _url = url;
        // The parent is resolved lazily by getParent from the URL.
        setParent(null);
    }

    /**
     * Meant for internal callers creating a child entry where the
     * underlying EntryInterface implementation is known.
     *
     * @param parent
     * @param myRealEntry
     * @throws CitationRepositoryException
     */
    RRBasedCitationEntry(
        RRBasedCitationDirectory parent,
        EntryInterface myRealEntry
    ) throws CitationRepositoryException, NullPointerException {
        // A null parent fails here with NullPointerException, as the signature declares.
        super(parent.getRepos());
        setParent(parent);
        // setRealEntry derives _url from the entry, so no URL is passed in by this constructor.
        setRealEntry(myRealEntry);
    }

    /**
     * Meant for internal callers creating a child entry known only by
     * its name relative to the parent.
     *
     * @param parent
     * @param relativeName name of the entry within the parent
     * @throws CitationRepositoryException
     */
    RRBasedCitationEntry(
        RRBasedCitationDirectory parent,
        String relativeName
    ) throws CitationRepositoryException, NullPointerException {
        super(parent.getRepos());
        // An empty name would make the child URL equal the parent's URL, so it is rejected before
        // any state is set.
        if (CommonUtils.isEmpty(relativeName)) {
            throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER,
                                                  "Illegal empty relativeName in RRBasedCitationEntry()");
        }
        setParent(parent);
        // The real entry is left null here and looked up on first use by getRealEntry.
        _url = new CitationUrl(parent.getCitationUrl(), relativeName);
        ensure92Url(_url);
    }

    /**
     * Meant for clients only (and sub-classes)
     *
     * @param session associated session
     * @param realEntry underlying EntryInterface implementation
     * @throws CitationRepositoryException
     */
    RRBasedCitationEntry(SessionScopeManager session, EntryInterface realEntry)
    throws CitationRepositoryException {
        this(AdapterFactory.getRepository(session), realEntry);
    }

    /**
     * Meant for clients only (and sub-classes)
     *
     * @param repos
     * @param realEntry
     * @throws CitationRepositoryException
     */
    RRBasedCitationEntry(
        CitationRepositoryInterface repos,
        EntryInterface realEntry
    ) throws CitationRepositoryException {
        super(repos);
        setRealEntry(realEntry);
    }

    public String toString() {
        return getUrl();
    }

    /** {@inheritDoc} */
    public String getName() {
        synchronized (getLock()) {
            String rval = super.getName();
            if (CommonUtils.isEmpty(rval)) {
                rval = getUrlWOType();
                try {
                    int index = rval.lastIndexOf('/');
                    if (index != -1) {
                        rval = rval.substring(index + 1);
                    }
                    // cache on success
                    setName(rval);
                } catch (RuntimeException e) { // NOPMD
                    // Defensive only.
                }
            }
            // Reached when both the cached name and the URL yield nothing, e.g. a URL ending in
            // '/'.
            if (CommonUtils.isEmpty(rval)) {
                throw new IllegalStateException(getL10N().getString("wrs.model.repository.adapter.errorPossibleReposCorrupt.txt"));
            }
            return rval;
        }
    }

    /**
     * Subclasses define whether this Entry is based on a directory, in SBIP terms,
     * or a (world) file.
     *
     * @return whether implementation is directory based
     */
    public abstract boolean isDirectory();

    /**
     * Get the URL of the parent, as a String.  This retains the "type" element,
     * as such, if there is one.
     *
     * @return the URL of the parent, or an empty SBIP URL if it cannot be determined.
     */
    protected String getParentUrl()
    {
        String rval;

         // Use the known parent if available
        if (_parent != null) {
            // Assumes every parent set on this entry is an RRBasedCitationEntry; other directory
            // types would fail this cast.
            rval = ((RRBasedCitationEntry) _parent).getUrl();
        } else {
            try {
                rval = getCitationUrl().getParent().toUrlStr();
            } catch (CitationRepositoryException e) {
                // EMPTY_SBIP_URL has no path, which getParent treats as "no parent" instead of
                // failing.
                rval = EMPTY_SBIP_URL;
            }
        }
        return rval;
    }

    /** {@inheritDoc} */
    public String getUrl() {
        return getCitationUrl().toUrlStr();
    }

    /** {@inheritDoc} */
    public String getUrlWOType() {
        return getCitationUrl().toUrlStrWOPathUrlType();
    }

    /** {@inheritDoc} */
    public CitationUrl getCitationUrl() {
        return _url;
    }

    /** {@inheritDoc} */
    public String getMetadataEntityKey() throws CitationRepositoryException {
        // Computed once and cached; concurrent first calls may each fetch it, but they store the
        // same key.
        if (_entityKey == null) {
            try {
                _entityKey = getMetadataObject().getEntityKey();
            } catch (CitationRepositoryException e) {
                throw e;
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "Unexpected");
            }
        }
        return _entityKey;
    }

    /**
     * Returns the metadata object associated with this report (can be used to access various
     * metadata properties of the report).
     *
     * @return the metadata object of the underlying entry
     * @throws CitationRepositoryException
     */
    protected MetadataInterface getMetadataObject()
    throws CitationRepositoryException {
        return (MetadataInterface) getImpl().getMetadataObject();
    }

    /** {@inheritDoc} */
    public CitationDirectoryInterface getParent()
    throws CitationRepositoryException {
        synchronized (getLock()) {
            if (_parent == null) {
                try {

                    String parentUrlStr = getParentUrl();

                    CitationUrl parentUrl = new CitationUrl(parentUrlStr);

                    getLog().log(Log.DEBUG, "  entry looking for parent(", parentUrl, ")");

                    // An empty path means this entry is at the top, so _parent stays null and null
                    // is returned.
                    if (CommonUtils.isNotEmpty(parentUrl.getAbsolutePath())) {
                        setParent(getRepos().getDirectory(parentUrl, false));
                    }
                } catch (CitationRepositoryException e) {
                    throw e;
                } catch (Exception e) {
                    throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                                                          e,
                                                          getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
                }
            }
            return _parent;
        }
    }

    /**
     * Sets when known, say upon creation time.
     * @param parent
     */
    protected final void setParent(CitationDirectoryInterface parent) {
        _parent = parent;
    }

    /** {@inheritDoc} */
    public CitationRepositoryInterface getCitationRepository() {
        return getRepos();
    }

    /** {@inheritDoc} */
    public Repository getReportRepository() throws CitationRepositoryException {
        // The unsynchronized null check lets two threads both fetch the repository; the last
        // assignment wins, which is harmless only if the lookup returns equivalent objects.
        if (__reportRepos == null) {
            synchronized (getLock()) {
                __reportRepos = getMultiReposMgr().getReportRepository(getCitationUrl());
            }
        }
        return __reportRepos;
    }

    /** {@inheritDoc} */
    public OMIRepositoryInterface getInfoServiceRepository()
    throws CitationRepositoryException {
        try {
            return (OMIRepositoryInterface) ((MetadataInterface) getRealEntry().getMetadataObject()).getRepository();
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, "");
        }
    }


    /**
     * This will delete the entry from its repository.
     */
    public void delete() throws CitationRepositoryException {
		// Audit logging and the conflict and open-report checks run before taking the lock, so a
		// refused delete never touches the repository.
		KeyUserActionLog.instance().logReportOperation(getSessionManager(), getCitationUrl(), 5);
        Util.verifyNoBatchSaveConflicts(getCitationUrl());
        Util.checkForOpenReport(getCitationUrl());

		getCreateDeleteLog().log(Log.INFO, "DELETE: ", getUrl());
		synchronized (getLock()) {
			try {
			    // Flushing the parent's lower-case name cache comes first so the parent does not
			    // keep listing the deleted name; a failure here must not block the delete.
			    try {
    		        RRBasedCitationDirectory parent = (RRBasedCitationDirectory) getParent();
                    parent.flushEntryNamesLCCache();
    		    } catch (Exception ex) {
    		        // eat it... we don't want to let errors in flushing cache
    		        // affect the deletion
    		    }
				getRealEntry().delete();
			} catch (Exception e) {
				throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
					e, getL10N().processFormat("wrs.model.repository.adapter.deleteFailed.fmt.txt", this));
			}
			// Runs only if the real delete succeeded, since a failure throws before this point.
			getRepos().updateCaches(getCitationUrl(), isFile(), 1);
		}
    }


    /**
     * {@inheritDoc}
     * <p/>
     * Simply the opposite of {@link #isDirectory()}.
     */
    public boolean isFile() {
        return !isDirectory();
    }

    /**
     * Get the report repository entry implementing this entry.
     * @return the EntryInterface implementation, if it exists
     *
     * @see #getRealEntry()
     */
    public EntryInterface getImpl() throws CitationRepositoryException {
    	synchronized (getLock()) {
    		return getRealEntry();
    	}
    }

    /** {@inheritDoc} */
    public boolean canWrite() throws CitationRepositoryException {
    	// Once computed, the answer is reused for the entry's lifetime; permission changes after
    	// that are not seen.
    	if (getCachedCanWrite() != null) {
    		return getCachedCanWrite().booleanValue();
    	}
    	synchronized (getLock()) {
	        boolean rval;
			try {
				// Short-circuit: the repository entry is not consulted when the session's
				// capabilities forbid saving.
				rval = getSessionManager().getCapabilities().isSaveAllowed() &&
	  	               getImpl().canWrite();
			} catch (SecurityException e) {
				rval = false;
                getLog().log(Log.DEBUG, "canWrite->false due to exception: ", e);
			}
	        setCachedCanWrite(rval);
	        return rval;
    	}
    }

    /**
     * Returns canWrite value if available (prev. set), otherwise null
     */
    Boolean getCachedCanWrite() {
    	return _canWrite;
    }

    /**
     * Reuses the Boolean constants instead of allocating new objects.
     */
    void setCachedCanWrite(boolean canWrite) {
    	_canWrite = canWrite ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Synchronizes on this object, not on getLock(), unlike the other lazy fields.
     */
    synchronized SecurityHelper getSecurityHelper() {
        if (_securityHelper == null) {
            _securityHelper = new SecurityHelper(getSessionManager(), this);
        }
        return _securityHelper;
    }

    public void setSecurity(int securityCode)
    throws CitationRepositoryException {
    	synchronized (getLock()) {
    		// Disabling security turns every setSecurity call into a logged no-op, including one
    		// with an invalid code.
    		if (!USE_SECURITY) {
    			getLog().log(Log.INFO, "Permissions not being set due to WRS property setting: ", this);
    			return;
    		}
	    	try {
	    		SecurityHelper helper = getSecurityHelper();
	    		switch (securityCode) {
	    		case 2:
	    			// Applying directive 4 for a public user would leave that user unable to
	    			// change his own report, so it is skipped.
	    			if (getSessionManager().isPublicUser()) {
	    				getLog().log(Log.INFO,
							"NOT restricting metadata, this PUBLIC user would not be able to change his own report: ", this);
					} else {
						helper.applySecurityDirective(4, getSessionManager());
					}
	    			break;
	    		case 3:
	    			helper.applySecurityDirective(7, getSessionManager());
	    			break;
	    		default:
	    			// Only codes 2 and 3 are accepted; the exception is rethrown unchanged by the
	    			// catch below.
	    			throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "illegal security code (" + securityCode + ")");
	    		}
	    	} catch (CitationRepositoryException e) {
	    		throw e;
	    	} catch (Exception e) {
				throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, e, "Failed to set security");
	    	}
    	}
    }


    /**
     * Get the "real" metadata object we are wrapping.  Look it up if necessary.
     * @return the real EntryInterface implementation
     */
    protected EntryInterface getRealEntry() throws CitationRepositoryException {
        // Lookup order: through the parent's real entry by name, then, for directories only,
        // directly in the repository by absolute path.
        if (_realEntry == null) {
           Log log = getLog();
           log.log(Log.DEBUG, "  getRealEntry() 1. Entry not established, looking [", _url, "]");
           try {
                CitationDirectoryInterface parent = getParent();
                EntryInterface parentEntry;
                parentEntry = ((RRBasedCitationEntry) parent).getRealEntry();
                // Parent resolution and name lookup may recurse up the tree until an ancestor with
                // a known real entry is reached.
                _realEntry = parentEntry.getEntry(getName());
                log.log(Log.DEBUG, "  getRealEntry() 2. Entry FOUND [", _realEntry, "]");
            } catch (Exception e1) {
                /*
                  Lookup through the parent failed; for a directory, ask the
                  repository for the directory path directly.
                 */
                if (isDirectory()) {
                    try {
                        String path = _url.getAbsolutePath();
                        log.log(Log.DEBUG, "    IGNORNING Exception (for now)", e1);
                        log.log(Log.DEBUG, "  temp debug: 3. Entry not found, calling Repository.getDirectory(", path, ")");
                        _realEntry = ((RRBasedCitationRepository)getRepos()).getRealReportRepository(_url).getDirectory(path);
                        log.log(Log.DEBUG, "  temp debug: 4. Entry FOUND by repos [", _realEntry, "]");
                    } catch (Exception e2) {
                        // Something is wrong, but at least we tried
                        log.log(Log.DEBUG, "    IGNORNING Exception (for now)", e2);
                    }
                }
                // The original parent-lookup failure e1 is reported, not the fallback failure e2.
                if (_realEntry == null) {
                    log.log(Log.DEBUG, "  temp debug: 5. Entry not found in repos.  Heaving");
                    throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
                                                          e1,
                                                          getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
                }
           }
        }
        // Covers the case where a prior lookup path left the entry null without throwing.
        if (_realEntry == null) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, getL10N().getString("wrs.model.repository.adapter.reposAccessError.txt"));
        }
        return _realEntry;
    }

    /**
     * Sets the underlying entry and, if there is one, derives the URL from it.
     *
     * @param realEntry the true underlying object
     * @throws CitationRepositoryException
     */
    protected final void setRealEntry(EntryInterface realEntry)
    throws CitationRepositoryException {
        _realEntry = realEntry;
        if (realEntry != null) {
            // The URL always follows the entry; an existing _url is replaced.
            _url = realEntryToUrl(realEntry);
            ensure92Url(_url);
        }
    }

    /**
     * Based on the actual entry resolved in the Report repository
     * create a CitationUrl from its location, with its description
     * (or the file name without extension if it has none).
     *
     * @param realEntry
     * @return the URL of realEntry
     * @throws CitationRepositoryException
     */
    protected final CitationUrl realEntryToUrl(EntryInterface realEntry)  throws CitationRepositoryException {
        try {
            Object pathurl = realEntry.getLocationUrl();
            CitationUrl rval = new CitationUrl(pathurl);
            // Falls back to the file name without extension, e.g. "Sales.srx" becomes "Sales".
            String description = (String)realEntry.getAttribute(EntryAttributes.DESCRIPTION);
            if (CommonUtils.isEmpty(description)) {
                description = rval.getFileNameWOExtension();
            }
            rval.setDescription(description);
            return rval;
        } catch (RepositoryException e) {
        	throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED,
        			e, getL10N().getString("wrs.model.repository.adapter.unexpectedPathUrlProblem.txt"));
        }
    }

    /**
     * Long version of the name (the full URL).
     * @return the url with a type suffix, if there is one
     */
    protected String getLongName() {
        return getCitationUrl().toUrlStr();
    }

    /**
     * Logs the prompt with this entry, plus a short stack trace
     * if LOG_STACKTRACE_REPOS_IO is set and level is loggable.
     *
     *  @param level
     *  @param prompt
     */
    protected void logMaybeWStackTrace(
        int level,
        String prompt) {
        Log l = getLog();
        l.log(level, prompt, this);
        if (LOG_STACKTRACE_REPOS_IO && l.willLog(level)) {
            l.logShortStackTrace(level, "IO Debug stack trace");
        }
    }

    /**
     * Subclasses throw when the current user may not write this entry.
     */
    abstract void verifyWritePermission() throws CitationRepositoryException;

    public Object getRepositoryLock() {
        return getLock();
    }

    /**
     * Receives notice when this entry has been introduced
     * into the Report Repository, and fetches its GUID if
     * configured to do so for this kind of entry.
     */
    void noteCreation() {
        try {
            if (isFile() && AGGRESSIVE_GUID_FOR_FILES) {
                getGUID();
            } else if (isDirectory() && AGGRESSIVE_GUID_FOR_FOLDERS) {
                getGUID();
            }
        } catch (CitationRepositoryException e) {
            // A GUID failure must not fail creation; pending changes are discarded so a half-made
            // metadata update is not saved later.
            getLog().log(Log.WARN, "Impossible? ", e);
            try {
                ((BaseRepository) getRepos()).removeUnexpectedPendingJOMAChanges();
            } catch (Exception ex) { // NOPMD
                // ignored
            }
        }
    }

    /**
     * Gets the GUID from the Metadata object. If none and we can write,
     * add one, save and return it; otherwise fall back to the URL.
     * @throws CitationRepositoryException
     */
    public String getGUID() throws CitationRepositoryException
    {
        String rval;
        synchronized (getLock()) {
            try {
                MetadataInterface metadata = getMetadataObject();
                rval = metadata.getGUID();
                // A new GUID is stored only when writable; otherwise the URL stands in, so callers
                // may receive either form.
                if (CommonUtils.isEmpty(rval)) {
                    if (canWrite()) {
                        rval = GUID.newGUID();
                        metadata.setGUID(rval);
                        metadata.update();
                    } else {
                        rval = getUrl();
                    }
                }
            } catch (RemoteException e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, toString());
            } catch (ServiceException e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, toString());
            }
        }
        return rval;
    }
}
