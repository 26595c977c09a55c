package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for limiting attempts to cleanup stale tables.  It will track the
 * identify of a user and cancel any attempts to clean up their tables if any attempt to clean up
 * tables has been made in the last while.  This class is useful for limiting the number of
 * requests.
 */
public class StaleTableCleanupMonitor implements StaleTableCleanupMonitorInterface {

    private long _frequency;
    /**
     * Holds users cleaned within the last period; the timer task removes each entry. Concurrent
     * access is needed because timer tasks remove entries from another thread.
     */
    private Map<String, RemoveMapItemTimerTask> _sessionsRecentlyCleaned = new ConcurrentHashMap<String, RemoveMapItemTimerTask>();
    private Timer _timer;

    /**
     * Constructor
     * @param timer
     * @param frequency how often to clean up stale tables
     */
    public StaleTableCleanupMonitor(Timer timer, long frequency) {
        // The timer is shared and supplied by the caller; this class schedules tasks on it but
        // never cancels the timer.
        _timer = timer;
        // Delay in milliseconds, as passed to Timer.schedule, before a user becomes eligible
        // again.
        _frequency = frequency;
    } // StaleTableCleanupMonitor

    /**
     * Force the clean up to happen.
     * @param sessionContext parameter used to identify the request.  If null is supplied, nothing
     * is done.
     * @throws ManagementException
     */
    public void forceCleanup(SessionContextInterface sessionContext) throws ManagementException {
        try {
            if (sessionContext == null || sessionContext.getUserContext() == null) {
                // A null context or user context is skipped without error.
                return;
            }

            // Will the next result always be the userId requested?
            String userId = sessionContext.getUserContext().getName();

            // Get the object.  It may not exist at this point in time
            RemoveMapItemTimerTask task = _sessionsRecentlyCleaned.remove(userId);

            // Removing the entry makes the next isCleanupNecessary call return true; cancelling
            // stops the pending task.
            if (task != null) {
                // Cancel the task that will remove the userId from the set.
                task.cancel();
            }

        } catch ( IllegalStateException e ) {
            throw new ManagementException(e, "Exception accessing user context.");
        } catch ( RemoteException e ) {
            throw new ManagementException(e, "Exception accessing user context.");
        }
    } // forceCleanup

    /**
     * Does it make sense to perform a cleanup, now?
     * @param sessionContext
     * @return boolean true if we understand the sessionContext to be a user we haven't recently serviced
     * @throws ManagementException
     */
    public boolean isCleanupNecessary(SessionContextInterface sessionContext) throws ManagementException {

        // True by default, so users who cannot be identified are always cleaned.
        boolean isNecessary = true;

        // May not exist outside try block
        String userId = null;

        try {

            if (sessionContext != null && sessionContext.getUserContext() != null) {
                userId = sessionContext.getUserContext().getName();
            }

        } catch ( IllegalStateException e ) {
            throw new ManagementException(e, "Exception when accessing the user context");
        } catch ( RemoteException e ) {
            throw new ManagementException(e, "Exception when accessing the user context");
        }

        // Has this user been recently serviced?
        if ( userId != null  && _sessionsRecentlyCleaned.get(userId) != null) {
            // The entry exists until its timer task runs, so repeat calls inside the period return
            // false.
            isNecessary = false;
        }

        if ( isNecessary && userId != null ) {
            // Place an entry in the map that will cause a call to isCleanupNecessary() to fail
            // for this user identity until the entry is removed.  A null user identity cannot
            // be tracked, so cleanup is always considered necessary for it.
            RemoveMapItemTimerTask removeItemTask = new RemoveMapItemTimerTask(userId, _sessionsRecentlyCleaned);
            // The get check and this put are separate steps, so two concurrent calls for one user
            // may both return true.
            _sessionsRecentlyCleaned.put(userId, removeItemTask);
            // Schedule an item for removal
            _timer.schedule(removeItemTask, _frequency);
        }
        // A true result also starts the quiet period for that user.
        return isNecessary;
    } // isCleanupNecessary

} // StaleTableCleanupMonitor
