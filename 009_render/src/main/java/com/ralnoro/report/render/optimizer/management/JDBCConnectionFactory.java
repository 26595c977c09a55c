package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.services.session.SessionContextInterface;

/**
 * DESC
 */
public interface JDBCConnectionFactory
{
    JDBCConnectionInterface getConnection(String workspaceServerName, SessionContextInterface sessionContext) throws ServerConnectionException;
}
