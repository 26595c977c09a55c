// Stand-in for the platform's iquery.execution (query engine): ConnectionRecycler helpers.
package com.ralnoro.iquery.execution;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.session.SessionContextInterface;

public class ConnectionRecycler {
	public ConnectionInterface getWorkspaceConnection(LogicalServer logicalServer, UserContextInterface userContextInterface, RetrievalPolicy retrievalPolicy) {
		throw new UnsupportedOperationException("getWorkspaceConnection");
	}

	public static ConnectionRecycler getInstance(SessionContextInterface sessionContextInterface) {
		throw new UnsupportedOperationException("getInstance");
	}
}
