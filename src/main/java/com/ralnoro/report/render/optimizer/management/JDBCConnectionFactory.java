package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * Creates the JDBC connections of the optimizer.
 */
public interface JDBCConnectionFactory
{
    /**
     * A failure to connect surfaces as ServerConnectionException, not as SQLException.
     */
    JDBCConnectionInterface getConnection(String workspaceServerName, SessionContextInterface sessionContext) throws ServerConnectionException;
}
