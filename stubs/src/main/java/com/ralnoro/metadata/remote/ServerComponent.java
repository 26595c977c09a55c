// Stand-in for the platform's metadata.remote: a server component of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ServerComponent extends Root {
	Machine getAssociatedMachine() throws RemoteException, MdException;
	String getClassIdentifier() throws RemoteException;
	AssociationList getSoftwareTrees() throws RemoteException, MdException;
	AssociationList getSourceConnections(boolean read) throws RemoteException, MdException;
	AssociationList getUsedByComponents(boolean read) throws RemoteException, MdException;
}
