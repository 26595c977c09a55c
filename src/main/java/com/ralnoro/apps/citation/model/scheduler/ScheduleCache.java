package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * This class caches the ScheduledReportEntries in the session.
 * @see com.ralnoro.apps.citation.model.scheduler.ScheduleManager
 *
 * The cache timeout defaults to 10 minutes.  It can be changed via the property:
 * wrs.schedulemanager.cacheTimeoutSec (in seconds)
 * 
 * The validity of the cache is based on time lapse in order to
 * avoid coordinating across multiple web app servers.  This means that, 
 * for instance, if a report is scheduled by another user, the change
 * will be seen within the timeout.
 * 
 * Entries are also invalidated on repository change events for cached urls.
 */
 /*package local*/ class ScheduleCache implements RepositoryChangeInterface {
    
    //the property value here is in seconds, CACHE_VALID_MSEC is msec.
    private static final long CACHE_VALID_MSEC = 1000L * PropertyHelper.getPropertyAsInt(
            "wrs.schedulemanager.cacheTimeoutSec", 10 * /*minutes*/ 60 /*sec*/);

    private ScheduleManager _scheduleMgr;

    private ScheduledReportEntryInterface[] _entries;
    private Date _dateScheduledReportEntriesFilled;
    private long _entriesCacheExpireTime;
    
    ScheduleCache(ScheduleManager scheduleMgr){
        _scheduleMgr = scheduleMgr;
        try{
            // The cache registers itself for repository events; if that fails it still works,
            // relying only on the timeout.
            AdapterFactory.getRepository(getSession()).addListener(this);
        }
        catch(CitationRepositoryException e){
            getSession().getLog(this).log(Log.WARNING, e);

        }
    }
    
    /**
     * Gets the date that the scheduled report entries were filled.
     * 
     * This method assumes that the get method will be used first and the date
     * will not be expired.
     * 
     * @return the date or the current date if None was found.
     */
    Date getDateScheduledReportEntriesFilled() {
        // getEntries() returns null once expired, so this throws if the cache timed out since the
        // last fill.
        if (getEntries() == null){
            throw new IllegalStateException("CODE BUG: getScheduledReportEntries() must be called first.");
        }
        
        if (_dateScheduledReportEntriesFilled == null){
            SessionScopeManager.getLogWOSession(this).log(Log.INFO, 
                    "Unexpected date is null in getDateScheduledReportEntriesFilled(), substituting now");
            // The substituted date is stored, so later calls return the same value.
            _dateScheduledReportEntriesFilled = new Date(CommonUtils.now());
        }
        return _dateScheduledReportEntriesFilled;
    }
    
    /**
     * Invalidates all entries
     */
    public void invalidateEntries(){
        _entries = null;
        _entriesCacheExpireTime = 0;
        _dateScheduledReportEntriesFilled = null;
    }
    
    
    /**
     * Sets the specified entries into the session, updating the
     * expiration time and the dateScheduledReportEntriesFilled date.
     */
    void setEntries(ScheduledReportEntryInterface[] entriesCache){
        _entries = entriesCache;
        long now = CommonUtils.now();
        _dateScheduledReportEntriesFilled = new Date(now);
        // Expiry is absolute: e.g. a fill at time T stays valid until T + CACHE_VALID_MSEC,
        // regardless of access.
        _entriesCacheExpireTime = now + CACHE_VALID_MSEC;
    }
    
    /**
     * Returns the cached entries if the cache is still valid.
     * 
     * @return the cached entries or null if the entries have expired
     */
    ScheduledReportEntryInterface[] getEntries(){
        // Reading may invalidate the cache as a side effect of cacheIsValid().
        return (cacheIsValid() ? _entries : null);
    }
    
    /**
     * Adds a single ScheduledReportEntry to the list of entries.
     * If an existing entry with status code 1 associated with
     * the same URL is found in the schedule cache, it is replaced;
     * otherwise it's added.
     */
    synchronized void addToCache( ScheduledReportEntry scheduleEntry ){
        // When the cache is not valid the entry is dropped; the next fill reloads it from the
        // source.
        if( cacheIsValid() ){
            CitationUrl url = scheduleEntry.getUrl();
            int len = _entries.length;
            for(int i=0; i< len; i++){
                ScheduledReportEntryInterface entry = _entries[i];
                // Only an entry with status code 1 for the same url is replaced in place, with no
                // re-sort; other entries for that url remain.
                if( entry.getStatusCode() == 1
                        && url.equals( entry.getUrl() ) ){
                    
                    _entries[i] = scheduleEntry;
                    return;
                }
            }
            //rebuilds and re-sorts the array- ok for small
            //amounts of data
            ScheduledReportEntryInterface[] newEntries = new ScheduledReportEntryInterface[len + 1];
            System.arraycopy( _entries, 0, newEntries, 0, len );
            newEntries[len] = scheduleEntry;
            // Entries must be mutually Comparable, or the sort throws ClassCastException.
            Arrays.sort( newEntries );
            _entries = newEntries;
        }
    }
    
    synchronized boolean cacheIsValid(){
        boolean rval = false;
        if (_entries != null) {
            // Caches are valid for some period of time.  After that time, we
            // get fresh data, so that changes made through another front end
            // server are eventually seen.
            if ((CommonUtils.now() > _entriesCacheExpireTime)) {
                invalidateEntries();
            }
            else{
               rval = true; 
            }
        }
        return rval;
    }

    /**
     * Removes all cached entries for the specified report url.
     */
    public synchronized void removeEntries(CitationUrl url){
        if(cacheIsValid()){
            List newValues = new ArrayList(_entries.length);
            boolean matched = false;
            for(int i=0; i < _entries.length; i++ ){
                ScheduledReportEntryInterface entry = _entries[i];
                // Every entry for the url is removed, whatever its status.
                if(url.equals(entry.getUrl())){
                    matched = true;
                }
                else{
                    newValues.add(entry);
                }
            }
            //the array is only rebuilt when something was removed
            if(matched){
                ScheduledReportEntryInterface[] result 
                = new ScheduledReportEntryInterface[ newValues.size() ];
                _entries = (ScheduledReportEntryInterface[])newValues.toArray(result);
            }
        }
    }
    
    private SessionScopeManager getSession() {
        return _scheduleMgr.getSession();
    }

    /**
     * Automatically invalidate the cache if a change occurs which could be 
     * significant to the cache.
     */
    public synchronized void updateCache(RepositoryChangeData change){
        switch(change.getChangeCode()){
        
        case 1:
        case 2:
        case 3:
            // Only change codes 1 to 3 matter, and only for a url already cached; the whole cache
            // is cleared, not just that url.
            if(cacheIsValid() && containsUrl(change.getUrl())){
                invalidateEntries();
            }
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Returns true if any cached entry has the specified url.
     */
    private synchronized boolean containsUrl(CitationUrl url){
        boolean rval = false;
        if(url != null && _entries != null){
            if(_entries.length > 0){
                // Stops at the first match, so the log line is written at most once per call.
                for(int i = 0; i<_entries.length && ! rval; i++){
                    if(url.equals(_entries[i].getUrl())){
                        rval=true;
                        getSession().getLog(this).log(Log.INFO,
                            "invalidating schedule cache because of event for url: ", url);
                    }
                }
            }
        }
        return rval;
    }

    /**
     * Called on time events only to let an expired cache release its entries.
     */
    public void noticeTimeEvent(RepositoryChangeData event){
        //check to see if the cache is expired
        cacheIsValid();
    }
}
