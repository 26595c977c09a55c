// Stand-in for the platform's services.information: a metadata server as the information service shows it.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ServerInterface extends Remote {
	String getName() throws RemoteException;
	String getHost() throws RemoteException;
	int getPort() throws RemoteException;
	String getDomain() throws RemoteException;
	UserContextInterface getUserContext() throws RemoteException;
	RepositoryInterface getFoundationRepository() throws ServiceException, RemoteException;
	List getRepositories() throws ServiceException, RemoteException;
	RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;
	String getRepositoryName(String reposId) throws ServiceException, RemoteException;
	FolderInterface getRootFolder() throws ServiceException, RemoteException;
	MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException;
	List search(FilterInterface filter) throws ServiceException, RemoteException;
	List getRepositories(boolean refresh) throws ServiceException, RemoteException;
	String getProtocol() throws RemoteException;
	com.ralnoro.services.information.publicobject.TypeDescriptorInterface getTypeDescriptor(String type) throws ServiceException, RemoteException;
	MetadataInterface fetch(String entityKey) throws ServiceException, RemoteException;
	FolderInterface getUserFolder(UserContextInterface user, int folderType) throws ServiceException, RemoteException;
	com.ralnoro.services.information.metadata.IdentityInterface getPerson() throws ServiceException, RemoteException;
	com.ralnoro.services.user.UserIdentityInterface generatePassword(String userId) throws ServiceException, RemoteException;
	void clearPendingChanges(boolean all) throws ServiceException, RemoteException;
	void refreshAllData() throws ServiceException, RemoteException;
	ServerInterface newChild(boolean share) throws ServiceException, RemoteException;
	void flush() throws ServiceException, RemoteException;
	void destroy() throws RemoteException;
}
