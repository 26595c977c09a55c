/*
 * Contract for removing optimizer tables: an executor is supplied, table names are registered, and
 * stale, active and inactive, or single named tables are deleted for a session, with
 * ManagementException on failure.
 */
package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Deletes the tables the optimizer no longer needs.
 */
public interface TableCleanerInterface
{
    void setStatementExecutor(StatementExecutorInterface sasStatementExecutor);

    void registerTable(String sasTableName);

    void deleteStaleTables(SessionContextInterface sessionContext) throws ManagementException;

    void deleteActiveAndInactiveTables(SessionContextInterface sessionContext) throws ManagementException;

    void deleteTable(SessionContextInterface sessionContext, String sasTablename) throws ManagementException;
}
