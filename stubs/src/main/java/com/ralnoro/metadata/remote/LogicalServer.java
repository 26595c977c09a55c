// Stand-in for the platform's metadata.remote: a logical server of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface LogicalServer extends Root {
	AssociationList getDependsOnComponents(boolean read) throws RemoteException;
	AssociationList getUsingComponents(boolean read) throws RemoteException;
	AssociationList getUsingComponents() throws RemoteException;
}
