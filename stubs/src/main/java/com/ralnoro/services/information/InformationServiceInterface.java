// Stand-in for the platform's services.information: the information service: repository and server definitions, objects by path.
package com.ralnoro.services.information;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;
import java.util.List;

public interface InformationServiceInterface extends RemoteServiceInterface {
	boolean addRepositoryDef(RepositoryDef def) throws ServiceException, RemoteException;
	boolean removeRepositoryDef(RepositoryDef def) throws ServiceException, RemoteException;
	void clearRepositoryDefs() throws ServiceException, RemoteException;
	List getReposDefs() throws RemoteException;
	boolean addServerDef(ServerDef def) throws ServiceException, RemoteException;
	boolean removeServerDef(ServerDef def) throws ServiceException, RemoteException;
	void clearServerDefs() throws ServiceException, RemoteException;
	List getServerDefs() throws RemoteException;
	MetadataInterface getObjectByPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;
	List search(UserContextInterface user, FilterInterface filter) throws ServiceException, RemoteException;
	java.util.Map getFactoryConfig() throws RemoteException;
	ServerInterface getServerForPath(UserContextInterface user, PathUrl path) throws ServiceException, RemoteException;
	MetadataInterface newMetadata(Object parent, String name, OMIRepositoryInterface repository, String type) throws ServiceException, RemoteException;
	void setOption(int option, Integer value) throws RemoteException;
	void setIsolated() throws RemoteException;
}
