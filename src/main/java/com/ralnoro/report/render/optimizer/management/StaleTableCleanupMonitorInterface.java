package com.ralnoro.report.render.optimizer.management;

/**
 * Decides when the stale tables of a user are to be cleaned up.
 */
public interface StaleTableCleanupMonitorInterface
{

}
