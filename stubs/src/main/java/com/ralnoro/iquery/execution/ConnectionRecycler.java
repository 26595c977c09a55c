// Stand-in for the platform's iquery.execution (query engine): gives the connections to workspace servers of a session.
// The workspace server is the one of this process (iom.SAS.LocalWorkspace, its temporary files in <java.io.tmpdir>/ralnoro-work);
// each call gives a new workspace, which ends when its connection is closed.
package com.ralnoro.iquery.execution;

import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iom.SAS.LocalWorkspace;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.io.File;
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
		final LocalWorkspace workspace = new LocalWorkspace(new File(System.getProperty("java.io.tmpdir"), "ralnoro-work"));
		return new ConnectionInterface() {
			public org.omg.CORBA.Object getObject() { return workspace; }
			public void close() { workspace.close(); }
		};
	}
}
