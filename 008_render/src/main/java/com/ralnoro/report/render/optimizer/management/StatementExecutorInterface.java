package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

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
     * Deletes the method specified table.
     * 
     * @param sessionContext The session context to use.
     * @param libname The sas LIBNAME.
     * @param name dataset name to delete.
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public abstract void deleteTable(SessionContextInterface sessionContext, String libname, String name) throws StatementExecutionException;

    /**
     * Retrieves a listing of all the native SAS datasets under the specified
     * MVA library.
     * 
     * @param sessionContext The session context to use.
     * @param libname The sas LIBNAME.
     * @return List The list of Table objects in the library.
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public abstract List getLibnameContents(SessionContextInterface sessionContext, String libname) throws StatementExecutionException;

    /**
     * Helper function to get a hostname which will uniquely identify the fully
     * qualified domain and hostname for this jvm, ensuring its uniqueness
     * within the session. It is formatted as machId_domName, where the
     * underscore replaces the "." in the fully qualified hostname. This is
     * limited to 16 characters and can be used to form unique temporary
     * tables in the SAS Library.
     * 
     * @return String value representing the shortened hostname.
     */
    public abstract String getHostName();

    /**
     * Tests the connection to the server. A server connection exception is
     * thrown if the connection fails.
     * 
     * @param sessionContext The SessionContext to use.
     * @throws ServerConnectionException If the server connection fails.
     */
    public abstract void testConnection(SessionContextInterface sessionContext) throws ServerConnectionException;
}
