package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.services.session.SessionContextInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a set of methods for generating and executing a set of
 * standard SQL statements.
 */
public final class StatementExecutor implements StatementExecutorInterface
{
    /**
     * May be null. In that case every connection attempt fails with ServerConnectionException.
     */
    private String _sasWorkspaceServerName = null;
    /**
     * Templates are cached per executor and share mutable state, so concurrent use of one executor
     * can mix up substitutions.
     */
    private StatementTemplateManager _statementTemplateManager = null;

    /**
     * Create an instance of StatementExecutor.
     * 
     * @param sasWorkspaceServerName The name of the SAS workspace server.
     */
    public StatementExecutor(String sasWorkspaceServerName)
    {
        super();
        _sasWorkspaceServerName = sasWorkspaceServerName;
        _statementTemplateManager = new StatementTemplateManager();
    }

    /**
     * Delete the tables contained in the collection.
     * 
     * @param sessionContext The SessionContext to use
     * @param libname The sas LIBNAME.
     * @param tables The collections of strings (identifying mva tables to
     *        delete).
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public void deleteTables(SessionContextInterface sessionContext, String libname, Collection tables) throws StatementExecutionException
    {
        // An empty collection returns before any connection is opened. A null collection throws
        // NullPointerException.
        if (tables.isEmpty())
        {
            return;
        }

        JDBCConnection connection = null;

        try
        {
            // This connection is closed in the finally block.
            connection = JDBCConnection.getConnection(_sasWorkspaceServerName, sessionContext);

            // Iterate through the table array -> this can take a while
            for (Iterator iter = tables.iterator(); iter.hasNext();)
            {
                String tablename = (String)iter.next();
                // The libname is checked inside the loop, so a null or empty libname still opens a
                // connection but deletes nothing.
                if (libname != null && libname.length() > 0)
                {
                    // The template is reset on each fetch, so the values from the previous table
                    // do not carry over.
                    StatementTemplate template = _statementTemplateManager.getTemplate(StatementTemplateManager.SQL_STATEMENT_DELETE_TABLE);
                    template.set("sasLibname", libname);
                    template.set("sasTablename", tablename);
                    try
                    {
                        connection.executeStatement(template.getStatement());
                    }
                    catch (SQLException e)
                    {
                        // Log the error and try the next one
                        Logger.error("Could not delete table \"" + tablename + "\"", getClass().getName(), e);
                    }
                }
            }
        }
        catch (ServerConnectionException e)
        {
            throw new StatementExecutionException(e, RenderTextResourceBundle.getStringResource("StatementExecutor.optimizer.deleteTables.StatementExecutionException.txt"));
        }
        finally
        {
            if (connection != null)
            {
                // always close.
                connection.close();
            }
        }
    }

    /**
     * Deletes the method specified table.
     * 
     * @param sessionContext The SessionContext to use
     * @param libname The sas LIBNAME.
     * @param name table name to delete.
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public void deleteTable(SessionContextInterface sessionContext, String libname, String name) throws StatementExecutionException
    {
        // Returns without contacting the server when there is no libname.
        if (libname == null || libname.length() <= 0)
        {
            return;
        }

        JDBCConnection connection = null;

        try
        {
            // As in deleteTables, this connection is closed in the finally block.
            connection = JDBCConnection.getConnection(_sasWorkspaceServerName, sessionContext);

            StatementTemplate template = _statementTemplateManager.getTemplate(StatementTemplateManager.SQL_STATEMENT_DELETE_TABLE);
            template.set("sasLibname", libname);
            template.set("sasTablename", name);
            try
            {
                connection.executeStatement(template.getStatement());
            }
            catch (SQLException e)
            {
                // Log the error and carry on
                Logger.error("Could not delete table \"" + name + "\"", getClass().getName(), e);
            }
        }
        catch (ServerConnectionException e)
        {
            throw new StatementExecutionException(e, RenderTextResourceBundle.getStringResource("StatementExecutor.optimizer.deleteTable.StatementExecutionException.txt"));
        }
        finally
        {
            if (connection != null)
            {
                // always close.
                connection.close();
            }
        }
    }

    /**
     * Retrieves a listing of all the native SAS datasets under the specified
     * MVA library.
     * 
     * @param sessionContext The SessionContext to use
     * @param libname The sas LIBNAME.
     * @return List of Table objects.
     * @throws StatementExecutionException If there is an overall error
     *         executing the statement.
     */
    public List getLibnameContents(SessionContextInterface sessionContext, String libname) throws StatementExecutionException
    {
        List tables = new ArrayList();
        JDBCConnection connection = null;

        try
        {
            connection = JDBCConnection.getConnection(_sasWorkspaceServerName, sessionContext);
            // With a null or empty libname, the connection is still opened and closed, and the
            // result is an empty list.
            if (libname != null && libname.length() > 0)
            {
                StatementTemplate template = _statementTemplateManager.getTemplate(StatementTemplateManager.SQL_STATEMENT_GET_LIBNAME_CONTENTS);
                template.set("sasLibname", libname);
                // The host name is substituted into the query alongside the libname.
                template.set("hostName", getHostName());

                ResultSet rs = connection.executeStatement(template.getStatement());
                // Assumes the query always returns a result set. A null rs would throw
                // NullPointerException here.
                while (rs.next())
                {
                    String name = rs.getString("MEMNAME").trim();

                    Table table = new Table(name);
                    table.setType(rs.getString("MEMTYPE").trim());
                    table.setCreationDate(rs.getTimestamp("CRDATE"));
                    table.setModificationDate(rs.getTimestamp("MODATE"));
                    // SAS returns numeric columns as doubles. intValue truncates the fraction, and
                    // values beyond the int range are clamped.
                    table.setRowCount(new Double(rs.getDouble("NOBS")).intValue());
                    table.setFileSize(new Double(rs.getDouble("FILESIZE")).intValue());

                    tables.add(table);
                }
            }
        }
        catch (ServerConnectionException e)
        {
            throw new StatementExecutionException(e, RenderTextResourceBundle.getStringResource("StatementExecutor.optimizer.getLibnameContents.connectionError.StatementExecutionException.txt"));
        }
        catch (SQLException e)
        {
            throw new StatementExecutionException(e, RenderTextResourceBundle.getStringResource("StatementExecutor.optimizer.getLibnameContents.SQLError.StatementExecutionException.txt"));
        }
        finally
        {
            // The connection is released even when the query or the row mapping fails.
            if (connection != null)
            {
                // always close.
                connection.close();
            }
        }
        return tables;
    }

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
    public String getHostName()
    {
        // Only the first two segments of the hostname are used.
        return getHostName(2);
    }

    /**
     * Helper function to get the fully qualified domain and hostname for this
     * jvm, ensuring its uniqueness within the session. It is formatted as
     * machId_domain, where the underscore replaces the "." in the fully
     * qualified hostname. The parameter can be used only allow the first number
     * of segments to pass to the routine to limit how long the return value
     * will
     * be. This is limited to 16 characters and can be used to form unique
     * temporary tables in the SAS Library.
     * 
     * @param numsegs The number of hostname segments to pass through.
     * @return String value representing the shortened hostname.
     */
    private String getHostName(int numsegs)
    {
        // The canonical name may be a fully qualified domain name. For example,
        // "app1.corp.example.com" with 2 segments becomes "app1_corp".
        String fullname = null;

        try
        {
            fullname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        catch (UnknownHostException e)
        {
            Logger.warn("Unable to resolve hostname", getClass().getName(), e);
        }

        if (fullname == null)
        {
            // Falls back to a fixed name when the local host cannot be resolved.
            fullname = "localhost";
        }

        // Create a substring of the first numsegs segments.
        int previous = 0;
        StringBuffer shortName = new StringBuffer();
        for (int i = 0; i < numsegs; i++)
        {
            // Searching from previous + 1 skips the dot at the current start, so each segment
            // after the first keeps its leading dot.
            int next = fullname.indexOf('.', previous + 1);
            // Fewer segments than requested: take the rest of the name.
            if (next < 0)
            {
                // Fewer segments than requested: take the rest of the name. A name with no dots is
                // returned whole.
                shortName.append(fullname.substring(previous));
                break;
            }
            // Tack on the next segment, including its leading dot
            shortName.append(fullname.substring(previous, next));
            // previous now points at the dot that starts the next segment.
            previous = next;
        }

        fullname = shortName.toString();

        // Convert any periods in the host name to underscores.
        fullname = fullname.replace('.', '_');

        // Truncate if too long.
        if (fullname.length() > 16)
        {
            // Keeps the first 16 characters. Two hosts that share that prefix will produce the
            // same name.
            fullname = fullname.substring(0, 16);
            Logger.warn("Hostname was truncated as it is long, name uniqueness of temporary tables cannot be guaranteed");
        }

        return fullname;
    }

    /**
     * Tests the connection to the server. A server connection exception
     * is thrown if the connection fails.
     * 
     * @param sessionContext The SessionContext to use.
     * @throws ServerConnectionException if the server connect test fails.
     */
    public void testConnection(SessionContextInterface sessionContext) throws ServerConnectionException
    {
        // Only a null context is rejected here. Everything else is checked by actually connecting.
        if (sessionContext == null)
        {
            throw new ServerConnectionException(RenderTextResourceBundle.getStringResource("StatementExecutor.optimizer.testConnection.ServerConnectionException.txt"));
        }
        // The connection opened by this test is closed again.
        JDBCConnection connection = JDBCConnection.getConnection(_sasWorkspaceServerName, sessionContext);
        if (connection != null)
        {
            connection.close();
        }
    }
}
