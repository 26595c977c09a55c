package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.iom.SAS.IWorkspaceHelper;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * This class has overridden behavior for the <code>ServerConnection</code>.
 */
public final class JDBCConnection extends ServerConnection
        implements JDBCConnectionInterface {

    /**
     * Set once in the constructor and never null afterwards, because creation either returns a
     * connection or throws.
     */
    private final Connection _jdbcConnection;

    /**
     * Construct a new JDBCConnection so a JDBC connection can be created.
     *
     * @param workspaceServerName
     * @param sessionContext
     * @throws ServerConnectionException is thrown if the connection cannot be
     * created
     */
    public JDBCConnection(String workspaceServerName,
            SessionContextInterface sessionContext) throws ServerConnectionException {
        // The SAS workspace connection is kept in the superclass; this field wraps it for JDBC.
        _jdbcConnection = createServerConnection(workspaceServerName, sessionContext);
    }

    /**
     * Method to obtain a JDBC connection.
     *
     * @param workspaceServerName logical server name
     * @param sessionContext context used for creating this connection and other
     * session specific objects
     * @return Connection JDBC connection
     * @throws ServerConnectionException thrown if the connection cannot be
     * created
     */
    private Connection createServerConnection(String workspaceServerName,
                                      SessionContextInterface sessionContext)
    throws ServerConnectionException {

        // Connect to SAS.
        Connection jdbcConn = null;
        // This closes any connection the object held before opening the new one.
        ConnectionInterface connSAS = getSASConnection(workspaceServerName, sessionContext);

        // Create JDBC MVA connection.
        IWorkspace iw = IWorkspaceHelper.narrow(connSAS.getObject());

        // Empty properties for generating a default connection.
        Properties props = new Properties();

        try {
            // The empty properties give a default MVA connection over the workspace just obtained.
            jdbcConn = new MVAConnection(iw, props);
        } catch (SQLException exc) {

            // On failure the SAS workspace connection held by the superclass stays open until
            // close() is called.
            throw new ServerConnectionException(exc, RB
                    .getStringResource("JDBCConnection.optimizer.getConnection"
                            + ".ServerConnectionException.txt"));
        }

        return jdbcConn;
    }

    /**
     * Execute the statement specified.
     * Example:
     *   PROC DELETE menuLibref.dsToDelete;
     *
     * @param statement to be executed
     */
    public ResultSet executeStatement(String statement) throws SQLException {

        // The Statement is not closed here; any ResultSet returned stays readable until the caller
        // or the connection closes it.
        Statement stmt = _jdbcConnection.createStatement();

        if (RendererLogger.isDebugEnabled()) {
          RendererLogger.debug(statement, JDBCConnection.class);
        }

        ResultSet rs = null;

        // Returns null when the statement yields an update count instead of rows, so callers must
        // check for null.
        boolean returnedResultSet = stmt.execute(statement);

        if (returnedResultSet) {
            rs = stmt.getResultSet();
        }

        return rs;
    } // executeStatement

    /**
     * Close any open resources maintained by this object.
     */
    public void close() {
        if (_jdbcConnection != null) {
            try {
                _jdbcConnection.close();
            } catch (SQLException exc) {
                // Log and continue
                RendererLogger.warn(RB.getStringResource("JDBCConnection.close.SQLException.txt"), JDBCConnection.class, exc);
            } finally {
                // The SAS connection is released in finally, even when the JDBC close fails.
                super.close();
            }
        }
    }

}
