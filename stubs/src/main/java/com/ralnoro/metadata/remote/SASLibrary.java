// Stand-in for the platform's metadata.remote: a data library of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SASLibrary extends Root {
	String getLibref() throws RemoteException;
	int getIsPreassigned() throws RemoteException;
	AssociationList getUsingPackages() throws RemoteException, MdException;
	String getEngine() throws RemoteException;
	AssociationList getDeployedComponents() throws RemoteException, MdException;
}
