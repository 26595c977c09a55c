package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * A Null Object.  This object is useful when you don't want to do any table cleanup.
 *
 */
public class NullTableCleaner implements TableCleanerInterface {

    /**
     * Do nothing
     * @param genericSessionContext
     * @throws ManagementException
     */
    public void deleteStaleTables(SessionContextInterface genericSessionContext) throws ManagementException {
        // Do nothing
    } // deleteStaleTables

    /**
     * Do nothing.
     * @param genericSessionContext
     * @throws ManagementException
     */
    public void deleteActiveAndInactiveTables(SessionContextInterface genericSessionContext) throws ManagementException {
        // Do nothing
    } // deleteActiveAndInactiveTables

    /**
     * Do nothing.
     * @param sasStatementExecutor
     */
    public void setStatementExecutor(StatementExecutorInterface sasStatementExecutor) {
        // Do nothing
    } // setStatementExecutor

    /**
     * Do nothing.
     * @param genericSessionContext
     * @param sasTableName
     */
    public void deleteTable(SessionContextInterface genericSessionContext, String sasTableName) {
        // Do nothing
    } // deleteTable

    /**
     * Do nothing.
     * @param sasTableName
     */
    public void registerTable(String sasTableName) {
        // Do nothing
    } // registerTable

} // NullTableCleaner
