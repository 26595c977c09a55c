// Stand-in for the platform's metadata.remote: a metadata object held by the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdObjectBase {
	String getFQID() throws RemoteException;
	String getId() throws RemoteException;
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException;
	String getCMetadataType() throws RemoteException;
	String getRepositoryID() throws RemoteException;
	MdObjectStore getObjectStore() throws RemoteException;
	boolean delete() throws RemoteException;
	void updateMetadataAll() throws RemoteException, MdException;
}
