// Stand-in for the platform's metadata.remote: the entry point to the metadata server: object stores and change events.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdFactory {
	MdObjectStore createObjectStore() throws RemoteException, MdException;
	/** A new object of the type (named name) in the repository, kept in the server. */
	CMetadata createComplexMetadataObject(MdObjectStore store, Object parent, String name, String type, String reposId) throws RemoteException, MdException;
	MdOMIUtil getOMIUtil() throws RemoteException;
	/** Signs in to the metadata server; a wrong user or password is refused. */
	void makeConnection2(String host, String port, String user, String password) throws RemoteException, MdException;
	MdUtil getUtil() throws RemoteException;
	void fireMdObjectsCreated(MdFactoryEvent event) throws RemoteException;
	void fireMdObjectsDeleted(MdFactoryEvent event) throws RemoteException;
	void fireMdObjectsModified(MdFactoryEvent event) throws RemoteException;
}
