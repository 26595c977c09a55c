/*
 * Wraps one repository file so its cheap properties (name, dates, file or folder, parent, metadata
 * key) can be answered from browse metadata, while every other operation goes to a full file
 * implementation. Both constructors first look in the repository's entry cache for a full
 * implementation. If none is found, they keep the NameAndInfo as the light data. The first call
 * that needs the full object promotes the wrapper: it asks the repository for the file and keeps
 * the result in _fullImpl for all later calls. After that, the accessors that can use either
 * source prefer the full object.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

import java.io.InputStream;
import java.io.OutputStream;

class MetadataLightCitationFile implements CitationFileInterface {
    /**
     * Once set, by the cache lookup or by promotion, this is never reset to null.
     */
    private CitationFileInterface _fullImpl; // can be null
    /**
     * Null only when the first constructor found a cached full implementation, so a null here
     * implies _fullImpl is set.
     */
    private NameAndInfo     _lightImpl; // can be null
    private SessionScopeManager _session;
    private CitationUrl _url;
    
    /**
     * Uses a cached full implementation when there is one, otherwise builds a light
     * implementation from the metadata entity key.
     */
    MetadataLightCitationFile(SessionScopeManager session, CitationUrl url, String metadataEntityKey) throws CitationRepositoryException {
        _session = session;
        _url = url;
        // 0. Check cache for a "full reference" ...
        _fullImpl = loadFromCache(url, session);
        // On a cache hit the metadata key is never looked up and no folder check runs; the cached
        // object is trusted as is.
        if(_fullImpl == null) {
        	
	        // 1. Retrieve BrowseMetadataInterface, from key ...
	        BrowseMetadataInterface browse = BrowseMetadataHelper.getSingleEntry(metadataEntityKey, session);
	        if(browse == null) {
	            throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, url.toUrlStr());
	        }
	        // 2. Build the NameAndInfo
	        _lightImpl = new NameAndInfo(session, browse, url);
	        // Only files may be wrapped, so folders are rejected here rather than when later calls
	        // are made.
	        if(_lightImpl.isFolder()) {
	            throw (new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "file expected, not folder"));
	        }
        }        
    }
    
    /**
     * This Constructor is to be used after a Browse Metadata request.  The browse data is kept as the LIGHT
     * implementation; a cached full implementation is picked up too, if there is one.
     */
    MetadataLightCitationFile(SessionScopeManager session, NameAndInfo browseData) throws CitationRepositoryException {
    	if(browseData.getBrowseMetadata()==null) {
    		throw new CitationRepositoryException(CitationRepositoryException.BAD_PARAMETER, "getBrowseMetadata() must be non-null for this constructor");
    	}
        // 0. Validate the data!
        if(browseData.isFolder()) {
            throw (new CitationRepositoryException(CitationRepositoryException.ENTRY_WRONG_TYPE, "file expected, not folder"));
        }

        // 1.  Save off the _lightImpl
        _lightImpl = browseData;
        _session = session;
        _url = browseData.getUrl();
        // 2. Check for "full reference" ...
        _fullImpl = loadFromCache(_url, session);
    }
    
    /**
     * @return The Full Implementation object from cache, or null.
     */
    private static final CitationFileInterface loadFromCache(CitationUrl url, SessionScopeManager session) {
        CitationFileInterface rval = null;
        
        try {
            BaseRepository repos = 
                (BaseRepository)AdapterFactory.getRepository(session);
            CitationFileInterface file = repos.getEntryCache().getFile(url);
            // Light wrappers, possibly this very object, are skipped so that a cached light entry
            // is never taken for a full implementation.
            if(file != null && !(file instanceof MetadataLightCitationFile)) {
                rval = file;
            }
        } catch(Exception e) {}
        return (rval);
    }
    
    private Log getLog() {
        return (_session.getLog(this));
    }
    
    boolean fullImpl() {
        return (_fullImpl != null);
    }
    
    private boolean lightImpl() {
        return (_lightImpl != null);
    }
    
    private NameAndInfo getLightImpl() {
        return (_lightImpl);
    }
    
    private CitationFileInterface getFullImplOrNull() {
        return(_fullImpl);
    }
    
    /** @return the full implementation, after resolving to it, if necessary. */
    private CitationFileInterface getFullImpl() throws CitationRepositoryException {
        if(_fullImpl == null) {
            // Make a Full implementation and have it swap itself in...
            getLog().log(Log.INFO, "Promoting to FULL Impl: ", this);
            // The repository may answer from its entry cache and hand back this same light object.
            CitationFileInterface full = getRepos().getFile(_url);

            // Removing the cached entry for _url before asking again keeps the second getFile from
            // returning this light object from the cache.
            if(full == this) {
                // Full is light, it must take itself out of cache, 
                // and then get the full impl from the repos...
                BaseRepository repos = (BaseRepository)getRepos();
                repos.getEntryCache().remove(_url);
                full = repos.getFile(_url);
            }
            // Kept for good, so fullImpl() turns true and later calls skip the repository lookup.
            _fullImpl = full;
        }
        return (_fullImpl);
    }
    
    private CitationRepositoryInterface getRepos() {
        try {
            return (AdapterFactory.getRepository(_session));
        } catch(CitationRepositoryException e) {
            // The checked exception is rewrapped as unchecked because callers such as
            // getCitationRepository and getParent's light path cannot declare it.
            IllegalStateException ise = new IllegalStateException("Impossible case");
            ise.initCause(e);
            throw (ise);
        }
    }

    public String toString() {
        // The mode shows only whether a full object was found in cache or promoted so far, not
        // what kind of entry it is.
        String mode = fullImpl() ? "FULL" : "Light";
        return ("MetadataLightCitationFile (" + _url + ") " + mode + " mode.");
    }
    
    
    
    
    // =================================
    // ===  HERE ARE THE INTERFACES METHODS
    /////////////////////////////////////////////////
    
    /**
     * {@inheritDoc}
     */
    public long getCreationDate() {
        if(fullImpl()) {
            return (getFullImplOrNull().getCreationDate());
        } else {
            // The browse data holds Date objects; getTime converts them to milliseconds since the
            // epoch to match the full implementation's long values.
            return (getLightImpl().getCreationDate().getTime());
        }
    }

    /**
     * {@inheritDoc}
     */
    public long getLastModifiedDate() {
        if(fullImpl()) {
            return (getFullImplOrNull().getLastModifiedDate());
        } else {
            return (getLightImpl().getModifiedDate().getTime());
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        if(fullImpl()) {
            return (getFullImplOrNull().getName());
        } else {
            return (getLightImpl().getName());
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public CitationUrl getCitationUrl() {
        return (_url);
    }
    
    /**
     * {@inheritDoc}
     */
    public String getUrlWOType() {
        return (getCitationUrl().toUrlStrWOPathUrlType());
    }
    
    /**
     * {@inheritDoc}
     */
    public String getUrl() {
        return (getCitationUrl().toUrlStr());
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isFile() throws CitationRepositoryException {
        if(fullImpl()) {
            return (getFullImplOrNull().isFile());
        } else {
            return (!getLightImpl().isFolder());
        }

    }

    /**
     * {@inheritDoc}
     */
    public boolean isDirectory() throws CitationRepositoryException {
        if(fullImpl()) {
            return (getFullImplOrNull().isDirectory());
        } else {
            return (getLightImpl().isFolder());
        }
    }

    /**
     * {@inheritDoc}
     */
    public CitationDirectoryInterface getParent() throws CitationRepositoryException {
        if(fullImpl()) {
            return (getFullImplOrNull().getParent());
        } else {
            // Without a full object the parent is resolved by URL through the repository instead
            // of being loaded from the entry.
            CitationUrl parentUrl = getCitationUrl().getParent();
            return (getRepos().getDirectory(parentUrl, false));
        }
    }

    /**
     * {@inheritDoc}
     */
    public CitationRepositoryInterface getCitationRepository() {
        if(fullImpl()) {
            return (getFullImplOrNull().getCitationRepository());
        } else {
            return (getRepos());
        }
    }

    /**
     * {@inheritDoc}
     */
    public Object getRepositoryLock() {
        if(fullImpl()) {
            return (getFullImplOrNull().getRepositoryLock());
        } else {
            // Falls back to the session's shared repository lock, the same lock used elsewhere for
            // repository work.
            return (_session.getLocks().getRepositoryLock());
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getMetadataEntityKey() throws CitationRepositoryException {
        // The light data is preferred here, the reverse of the other accessors. When it is null
        // the first constructor has already set _fullImpl, so the getFullImpl call below never
        // triggers a promotion.
        if(lightImpl()) {
            return (getLightImpl().getKey());
        } else {
            return (getFullImpl().getMetadataEntityKey());
        }
    }
    
    // *****************************************************************
    // Here are the pass-through methods
    // *****************************************************************

    public InputStream getInputStream() throws CitationRepositoryException {
        // From here on every method promotes on its first call, so a wrapper that was only light
        // becomes full as soon as content, metadata updates or caches are touched. A failed
        // promotion surfaces as CitationRepositoryException.
        return (getFullImpl().getInputStream());
    }

    public OutputStream getOutputStream() throws CitationRepositoryException {
        return (getFullImpl().getOutputStream());
    }

    public ReportDescription getReportDescription() throws CitationRepositoryException {
        return (getFullImpl().getReportDescription());
    }

    public boolean iAmTheOwner() {
    	boolean rval;
    	
    	try {
			// Any exception, including a failed promotion, is reported as not owning the entry.
			rval = getFullImpl().iAmTheOwner();
		} catch (Exception e) {
			rval = false;
		}
		return rval;
    }

    public void updateMetadata(ReportDescription reportDescription) throws CitationRepositoryException {
        getFullImpl().updateMetadata(reportDescription);
    }

    public void updateMetadataReportHints(ReportDescription reportDescription) throws CitationRepositoryException {
        getFullImpl().updateMetadataReportHints(reportDescription);
    }

    public boolean isBatchReport() throws CitationRepositoryException {
        return (getFullImpl().isBatchReport());
    }

    public boolean isBatchExcelReport() throws CitationRepositoryException {
        return (getFullImpl().isBatchExcelReport());
    }

    public CacheInterface getBatchReportImpl() throws CitationRepositoryException {
        return (getFullImpl().getBatchReportImpl());
    }

    public CacheInterface getExcelBatchReportImpl() throws CitationRepositoryException {
    	return (getFullImpl().getExcelBatchReportImpl());
    }
    
    public boolean deleteBatchReport() throws CitationRepositoryException {
        return (getFullImpl().deleteBatchReport());
    }

    

    public CacheItemInterface getThumnailImpl(boolean create) throws CitationRepositoryException {
        return (getFullImpl().getThumnailImpl(create));
    }

    public long getSizeOfContent() throws CitationRepositoryException {
        return (getFullImpl().getSizeOfContent());
    }

    public boolean isPackage() throws CitationRepositoryException {
        return (getFullImpl().isPackage());
    }

    public boolean recalculateUrlPath() {
        try {
            // A failed promotion is reported as false, since this method declares no checked
            // exception.
            return (getFullImpl().recalculateUrlPath());
        } catch(CitationRepositoryException unexpected) {
            return(false);
        }
    }

    public void delete() throws CitationRepositoryException {
        getFullImpl().delete();
    }

    public EntryInterface getImpl() throws CitationRepositoryException {
        return (getFullImpl().getImpl());
    }

    public boolean canWrite() throws CitationRepositoryException {
        return (getFullImpl().canWrite());
    }

    public void setSecurity(int securityCode) throws CitationRepositoryException {
        getFullImpl().setSecurity(securityCode);
    }
    
    public void refreshMetadata() {
        try {
            getFullImpl().refreshMetadata();
        } catch(CitationRepositoryException e) {
            // Logged as a warning and swallowed because the method declares no checked exception.
            getLog().log(Log.WARN, "Ignorning Unexpected", e);
        }
    }

    public void setApplicationData(String key, String value, boolean isTransient)
        throws CitationRepositoryException {
        getFullImpl().setApplicationData(key, value, isTransient);
    }

    public String getApplicationData(String key) throws CitationRepositoryException {
        return (getFullImpl().getApplicationData(key));
    }

    public CacheItemInterface getCacheItem(CitationUrl relativeUrl, boolean create)
        throws CitationRepositoryException {
        return (getFullImpl().getCacheItem(relativeUrl, create));
    }

    public int removeCachesByPrefix(String cacheNamePrefix) throws CitationRepositoryException {
        return (getFullImpl().removeCachesByPrefix(cacheNamePrefix));
    }

    public int replicateEGCaches(CitationUrl srcReport) throws CitationRepositoryException {
        return (getFullImpl().replicateEGCaches(srcReport));
    }

    
    public OMIRepositoryInterface getInfoServiceRepository() throws CitationRepositoryException {
        return (getFullImpl().getInfoServiceRepository());
    }

    public Repository getReportRepository() throws CitationRepositoryException {
        return (getFullImpl().getReportRepository());
    }

    public String getGUID() throws CitationRepositoryException {
        return (getFullImpl().getGUID());
    }
}
