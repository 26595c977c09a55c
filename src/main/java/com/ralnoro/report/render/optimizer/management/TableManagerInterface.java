package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.util.Collection;

/**
 * Besides the methods below, implementers also receive the periodic stale-table deletion callback.
 */
public interface TableManagerInterface extends DeleteStaleTableRecieverInterface {
	public void deregisterTable(SessionContextInterface sci, String tableName) throws ManagementException;
	
	public void deregisterTables(SessionContextInterface sci, Collection tableNames) throws ManagementException;
	
	/**
	 * Implementations register the returned name as active, so each name is tracked for later
	 * cleanup.
	 */
	public String generateTableName();
	
	public void close(SessionContextInterface sci) throws ManagementException;
	
	/** The SAS libref the optimizer tables are written to. */
	public String getLibref();
	
	public void deleteActiveAndInactiveTables(final SessionContextInterface sci) throws ManagementException;
}
