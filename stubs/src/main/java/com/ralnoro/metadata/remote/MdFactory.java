// Stand-in for the platform's metadata.remote: the entry point to the metadata server: object stores and change events.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactory {
	MdObjectStore createObjectStore() throws RemoteException, MdException;
	MdOMIUtil getOMIUtil() throws RemoteException;
	void fireMdObjectsCreated(MdFactoryEvent event) throws RemoteException;
	void fireMdObjectsModified(MdFactoryEvent event) throws RemoteException;
}
