package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Do not attempt to perform any form of resource clean up.
 *
 */
public class NullStaleTableCleanupMonitor implements StaleTableCleanupMonitorInterface {

    /**
     * Do nothing.
     * @param sessionContext
     * @throws ManagementException
     */
    public void forceCleanup(SessionContextInterface sessionContext) throws ManagementException {

    } // forceCleanup

    /**
     * False
     * @param sessionContext
     * @return boolean
     * @throws ManagementException
     */
    public boolean isCleanupNecessary(SessionContextInterface sessionContext) throws ManagementException {
        // Always false, so callers using this monitor never start a cleanup.
        return false;
    } // isCleanupNecessary

} // class NullStaleTableCleanupMonitor
