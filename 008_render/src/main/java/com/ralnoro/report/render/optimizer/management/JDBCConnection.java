package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class allows SQL statements to be sent to the MVA server. Note: not all
 * statements will execute correctly on the server (it's not a full fledged MVA
 * engine).
 */
public final class JDBCConnection extends ServerConnection
{
    /**
     * Set by getServerConnection. It stays null if construction fails, and executeStatement would
     * then fail on it.
     */
    private Connection _jdbcConnection = null;

    /**
     * Constructor for the single use JDBC connection class.
     * 
     */
    private JDBCConnection()
    {
        super();
    }

    /**
     * Allocates a new connection wrapper and binds the connection instance to
     * it.
     * 
     * @param serverName The name of the remote server
     * @param sessionContext The SessionContext to use
     * @return JDBCConnection allocated connection on the remote server.
     * @throws ServerConnectionException If there is an error connecting to the
     *         remote server.
     */
    public static JDBCConnection getConnection(String serverName, SessionContextInterface sessionContext) throws ServerConnectionException
    {
        // The constructor is private, so this factory is the only way to get an instance, and each
        // one is bound to a live workspace connection.
        JDBCConnection jdbcConnection = new JDBCConnection();
        jdbcConnection.getServerConnection(serverName, sessionContext);
        return jdbcConnection;
    }

    /**
     * Returns a JDBC connection instance. The factory instance in this class is
     * typically used to create a single use instance, using each time a JDBC
     * connection is requested.
     * 
     * @param serverName The name of the remote server
     * @param sessionContext The SessionContext to use
     * @return Connection The JDBC connection.
     * @throws ServerConnectionException If there is an error connecting to the
     *         remote server.
     */
    private Connection getServerConnection(String serverName, SessionContextInterface sessionContext) throws ServerConnectionException
    {
        // Asks the base class for the workspace connection. If no logical server matched the name,
        // getSASConnection returns null and this line fails.
        IWorkspace workspace = IWorkspaceHelper.narrow(getSASConnection(serverName, sessionContext).getObject());
        try
        {
            // Wraps the IOM workspace in a JDBC connection with empty driver properties.
            _jdbcConnection = new MVAConnection(workspace, new Properties());
        }
        catch (SQLException ex)
        {
            throw new ServerConnectionException(ex, RenderTextResourceBundle.getStringResource("JDBCConnection.optimizer.getConnection.ServerConnectionException.txt"));
        }
        return _jdbcConnection;
    }
    
    /**
     * Executes the specified statement.
     * 
     * @param statement SQL Statement to be executed
     * @return ResultSet if the SQL statement returns anything.  If no result
     * set is returned, null will be pushed back to the caller.
     * @throws SQLException if the SQL statement cannot be executed.
     */
    public ResultSet executeStatement(String statement) throws SQLException
    {
        ResultSet rs = null;
        // A new Statement is created on every call and is never closed here. The ResultSet
        // returned to the caller depends on it.
        Statement spStmt = _jdbcConnection.createStatement();

        if (Logger.isDebugEnabled(getClass().getName()))
        {
            Logger.debug(spStmt, getClass().getName());
        }
        
        // execute returns true only when the statement produced a result set. Update-style
        // statements give false, and the caller then gets null.
        if (spStmt.execute(statement))
        {
            rs = spStmt.getResultSet();
        }
        
        return rs;
    }

    /**
     * Close and cleanup resources used by this instance.
     */
    public void close()
    {
        // Releases only the underlying workspace connection held by the base class. The JDBC
        // wrapper field is not reset.
        super.close();
    }
}
