// Stand-in for the platform's services.information: a repository of the metadata server.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface OMIRepositoryInterface extends RepositoryInterface {
	String getDefaultRepositoryName() throws RemoteException;
	void deleteEntity(Object object) throws ServiceException, RemoteException;
	void deleteEntities(java.util.List objects) throws ServiceException, RemoteException;
	Root createMetadata(String name, String type) throws ServiceException, RemoteException;
	String getDefaultRepositoryId() throws RemoteException;
	void addListener(RepositoryListenerInterface listener) throws ServiceException, RemoteException;
	void removeListener(RepositoryListenerInterface listener) throws RemoteException;
}
