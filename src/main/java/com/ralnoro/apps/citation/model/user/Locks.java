package com.ralnoro.apps.citation.model.user;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 ******************************************************************************
 * This class is used to hold objects to lock on for synchronizing various actions.
 */

public class Locks {

    private Object _logoffLock;
    private Object _reposLock;
    private Object _ssmFineGrainGetterLock;
    private Object _ssmReclaimMemLock;
    /**
     * The map is static, so every Locks instance shares one lock per folder ID across all
     * sessions.
     */
    private static Map _persistenceLocks = new ConcurrentHashMap(); // one lock per folder so people can work in different folders at same time
    private Object _reportRenderingLock;
    private Object _iqCancelLock;
    private Object _multiRequestTrackerLock;
    
    /**
     ***************************************************************************
     * Only classes in this package may create instances.
     */
    Locks() {

        super();

        // A separate private class for each lock makes it easy to tell the locks apart in thread
        // dumps.
        _logoffLock = new LogoffLock();
        _reposLock = new ReposLock();
        _ssmFineGrainGetterLock = new Object();
        _ssmReclaimMemLock = new Object();
        _reportRenderingLock = new RenderLock();
        _iqCancelLock = new Object();
        _multiRequestTrackerLock = new Object();
        
    }
    
    /**
     ***************************************************************************
     * @return the lock used for synchronizing on logoff.
     */
    public Object getLogoffLock() {

        return _logoffLock;

    }
    
    
    /**
     ***************************************************************************
     * @return the lock used for synchronizing on Repository creation.
     */
    public Object getRepositoryLock() {
    	
    	return _reposLock;
    }
    
    public static Object getPersistenceLock(String folderID) {
    	
    	// The put only stores a lock if none is present yet, so two threads that both miss still
    	// end up with the same lock object.
    	Object lock = _persistenceLocks.get(folderID);
    	if (lock == null) {
    		// The folder ID string itself serves as the lock, so any other code that synchronizes
    		// on the same String instance competes for this lock too.
    		lock = folderID;
    		Object existing = _persistenceLocks.putIfAbsent(folderID, lock);
    		if (existing != null) {
    			lock = existing;
    		}
    	}
    	return lock;
    }
    
    public Object getIQCancelLock() {
        return _iqCancelLock;
    }

    /**
     ***************************************************************************
     * @return the ScheduleManager for the SessionScopeManager passed in.
     */
    public Object getSchedulerLock( SessionScopeManager session ) {

        // The caller locks on the session's schedule manager, so this lock is per session and is
        // shared with any code that synchronizes on that manager.
        return session.getScheduleManager();

    }
    
    /**
     ***************************************************************************
     * @return the lock for fine-grained getters of the SessionScopeManager
     */
    Object getSSMFineGrainGetterLock() {
    	
    	return _ssmFineGrainGetterLock;
    	
    }
    
    Object getSSMReclaimMemLock() {
    	return _ssmReclaimMemLock;
    }
    
    
    private static class LogoffLock {
        
    }
    
    private static class ReposLock {
    	
    }
    
    private static class RenderLock {
    	
    }
 
    public Object getReportRenderingLock() {
    	return _reportRenderingLock;
    }
    
    public Object getMultiRequestTrackerLock() {
        return _multiRequestTrackerLock;
    }
}
