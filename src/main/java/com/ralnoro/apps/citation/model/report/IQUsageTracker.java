package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

/**
 * IQUsageTracker keeps a count of how many threads are accessing the
 * image queue for a given resource
 * 
 */
public class IQUsageTracker {
    
    /**
     * For 30 000 ms (30 s) after an alert, the queue is reported as active even when the count is
     * zero.
     */
    private static final long RACE_CONDITION_THRESHOLD = 30000L; //milliseconds
    
    private int _inUse;
    private Log _log;
    private long _raceConditionAlertTime;
    
    /**
     * @param session
     * the session supplying the log
     */
    public IQUsageTracker(SessionScopeManager session) {
        _log = session.getLog(this);
    }
    
    /**
     * Register the fact that the resource's image queue is in use. (register by
     * incrementing a use counter)
     */
    public synchronized void registerUsage() {
        _inUse++;
        _log.log(Log.INFO, "register -> ", this);
    }
    
    /**
     * Deregister the fact that the resource's image queue is in use. (deregister
     * by decrementing a use counter)
     */
    public synchronized void deregisterUsage() {
        _inUse--;
        _log.log(Log.INFO, "deregister -> ", this);
        // Unbalanced deregister calls are logged and clamped at zero, so the count never stays
        // negative.
        if (_inUse < 0) {
            _log
                    .logShortStackTrace(Log.ERROR,
                            "*BUG* - IQUsageTracking goes negative! Resetting use to 0");
            _inUse = 0;
        }
    }
    
    /**
     * Get the current iq use count
     * 
     * @return int containing the use count
     */
    public synchronized int getUseCount() {
        return _inUse;
    }
    
    /**
     * check whether something is holding the iq
     * 
     * @return boolean if in use
     */
    public boolean hasActiveUsage() {
        // The alert time is read and cleared here without the lock, unlike the use count.
        boolean rval = (0 < getUseCount());
        
        if (!rval && 0 < _raceConditionAlertTime) {
            //A race condition was reported recently. While the threshold has not
            //passed, the IQ is reported as active even though it might not
            //actually be in use right now.
            if (_raceConditionAlertTime + RACE_CONDITION_THRESHOLD > System
                    .currentTimeMillis()) {
                rval = true;
                _log.log(Log.INFO,
                        "Race condition detected & addressed, asserting that 'hasActiveUsage' is true");
            }
            // Cleared whether or not the window has passed, so one alert affects at most one idle
            // check.
            _raceConditionAlertTime = 0L; //so that the condition will only be evaluated once per assertion
        }
        return rval;
    }
    
    /**
     * String description of iq usage
     * 
     * @return string
     */
    public String toString() {
        return new StringBuffer().append("active IQ use count (").append(
                getUseCount()).append(").").toString();
    }
    
    /**
     * <p>
     * Whenever a race condition is detected, and the UI has backed down on
     * making a change because of that condition - the caller must notify this
     * operation. @see hasActiveUsage
     * </p>
     * 
     */
    public void setRaceConditionAlert() {
        // The caller must invoke this after backing off, or hasActiveUsage can report idle too
        // early.
        _raceConditionAlertTime = System.currentTimeMillis();
    }
}
