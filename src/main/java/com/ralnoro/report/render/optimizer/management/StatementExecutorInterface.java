package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * This interface provides a set of methods for generating and executing a set
 * of standard SQL statements.
 * 
 */
public interface StatementExecutorInterface
{
    /**
     * Delete the tables contained in the table collection.
     * 
     * @param sessionContext The session context to use.
     * @param libname The sas LIBNAME.
     * @param tables The collections of strings (identifying mva tables to
     *        delete).
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public abstract void deleteTables(SessionContextInterface sessionContext, String libname, Collection tables) throws StatementExecutionException;

    /**
     * Deletes the given tables and, in the same connection, the tables of this host older than
     * the age limit that are not in use.
     *
     * @param sessionContext The session context to use.
     * @param sasLibref The sas libref.
     * @param tablesToDelete names of the tables to delete.
     * @param tablesInUse names of the tables that must be kept.
     * @param ageLimit the age in minutes a table must exceed to be deleted.
     * @throws StatementExecutionException If there is an overall error executing the statement.
     */
    public abstract void deleteTablesAndCleanAgedTables(SessionContextInterface sessionContext, String sasLibref, List tablesToDelete, List tablesInUse, int ageLimit) throws StatementExecutionException;

    /**
     * Retrieves a listing of all the native SAS datasets under the specified
     * MVA library.
     *
     * @param sessionContext The session context to use.
     * @param sasLibref The sas libref.
     * @return List The list of Table objects in the library.
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public abstract List getLibrefContents(SessionContextInterface sessionContext, String sasLibref) throws StatementExecutionException;

    /** Creates an empty table of the given name in the libref. */
    public abstract void createPhysicalTable(JDBCConnectionInterface jdbcConnection, String libref, String sasTablename) throws SQLException;

    /** Deletes the table of the given name in the libref. */
    public abstract void deletePhysicalTable(JDBCConnectionInterface jdbcConnection, String libref, String sasTablename) throws SQLException, StatementExecutionException;

    /** The generator of the host name that prefixes the table names of this JVM. */
    public abstract HostNameGenerator getHostNameGenerator();

    /**
     * Tests the connection to the server. A server connection exception is
     * thrown if the connection fails.
     * 
     * @param sessionContext The SessionContext to use.
     * @param libref libref to test.
     * @param tableName name of the table created and deleted during the test.
     * @throws ServerConnectionException If the server connection fails.
     */
    public abstract void testConnection(SessionContextInterface sessionContext, String libref, String tableName) throws ServerConnectionException;
}
