package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Concrete implementation of the JDBCConnectionFactory.
 */
public class JDBCConnectionFactoryImpl implements JDBCConnectionFactory {

    /**
     * Creates a new JDBCConnectionInterface.
     * @param workspaceServerName
     * @param sessionContext
     * @return JDBCConnectionInterface
     * @throws ServerConnectionException
     */
    public JDBCConnectionInterface getConnection(
            String workspaceServerName, SessionContextInterface sessionContext)
        throws ServerConnectionException {

        // Each call opens a new connection; the caller owns it and must call close().
        return new JDBCConnection(workspaceServerName, sessionContext);

    } // getConnection

} // JDBCConnectionFactoryImpl
