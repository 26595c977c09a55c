// Stand-in for the platform's metadata.remote: a server context of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ServerContext extends Root {
	AssociationList getUsingComponents() throws RemoteException, MdException;
}
