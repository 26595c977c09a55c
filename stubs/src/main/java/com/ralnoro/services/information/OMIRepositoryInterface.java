// Stand-in for the platform's services.information: a repository of the metadata server.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface OMIRepositoryInterface extends RepositoryInterface {
	String getBase() throws RemoteException;
	UserContextInterface getUserContext() throws RemoteException;
	CMetadata createMetadata(String name, String type) throws ServiceException, RemoteException;
	void factoryProcess(CMetadata object) throws ServiceException, RemoteException;
	void addListener(RepositoryListenerInterface listener) throws RemoteException;
	void removeListener(RepositoryListenerInterface listener) throws RemoteException;
}
