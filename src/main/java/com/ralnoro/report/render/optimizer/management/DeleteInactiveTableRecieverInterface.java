package com.ralnoro.report.render.optimizer.management;

/**
 * Interface for classes that need to be notified when inactive tables should
 * be deleted.
 * 
 */
public interface DeleteInactiveTableRecieverInterface
{
    /**
     * Delete inactive tables.
     * 
     */
    public void deleteInactiveTables();
}
