// Stand-in for the platform's metadata.remote: a logical server of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface LogicalServer extends Root {
	AssociationList getDependsOnComponents(boolean read) throws RemoteException, MdException;
	AssociationList getUsingComponents(boolean read) throws RemoteException, MdException;
	AssociationList getUsingComponents() throws RemoteException, MdException;
}
