package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collection;

/**
 * Besides the methods below, implementers also receive the periodic inactive-table and stale-table
 * deletion callbacks.
 */
public interface TableManagerInterface extends DeleteInactiveTableRecieverInterface, DeleteStaleTableRecieverInterface {
	public void deregisterTable(SessionContextInterface sci, String tableName) throws ManagementException;
	
	public void deregisterTables(SessionContextInterface sci, Collection tableNames) throws ManagementException;
	
	/**
	 * Implementations register the returned name as active, so each name is tracked for later
	 * cleanup.
	 */
	public String generateTableName();
	
	public void close(SessionContextInterface sci) throws ManagementException;
	
	public String getLibname();
	
	public void deleteActiveAndInactiveTables(final SessionContextInterface sci) throws ManagementException;
}
