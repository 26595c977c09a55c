// Stand-in for the platform's iquery.execution (query engine): reuses the workspace server connections of a session.
// There is no workspace server here: asking for a connection is refused.
package com.ralnoro.iquery.execution;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.WeakHashMap;

public class ConnectionRecycler {
	private static final Map<SessionContextInterface, ConnectionRecycler> RECYCLERS = new WeakHashMap<SessionContextInterface, ConnectionRecycler>();

	// The recycler of the session.
	public static synchronized ConnectionRecycler getInstance(SessionContextInterface session) {
		return RECYCLERS.computeIfAbsent(session, s -> new ConnectionRecycler());
	}

	public ConnectionInterface getWorkspaceConnection(LogicalServer server, UserContextInterface user, RetrievalPolicy policy)
			throws RemoteException, ServiceException, GenericError, ConnectionFactoryException {
		throw new ConnectionFactoryException("No workspace server is available to this stand-in.");
	}
}
