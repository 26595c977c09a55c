package com.ralnoro.report.render.optimizer.management;

/**
 * Receives the periodic requests to delete stale tables.
 */
public interface DeleteStaleTableRecieverInterface
{
    /**
     * Delete stale tables.
     */
    public void deleteStaleTables();
}
