// Stand-in for the platform's services.information: a repository of the information service: search and browse.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface RepositoryInterface extends Remote {
	String getName() throws RemoteException;
	ServerInterface getServer() throws ServiceException, RemoteException;
	List search(FilterInterface filter) throws ServiceException, RemoteException;
	List browseSearch(FilterInterface filter) throws ServiceException, RemoteException;
	List browseFolder(String folderEntityKey, FilterInterface filter) throws ServiceException, RemoteException;
	List browseFolderRecursive(String folderEntityKey, FilterInterface filter) throws ServiceException, RemoteException;
	MetadataInterface getObjectByPath(PathUrl path) throws ServiceException, RemoteException;
	/** The smart object of a metadata server object of this repository. */
	MetadataInterface factoryProcess(com.ralnoro.metadata.remote.CMetadata object) throws ServiceException, RemoteException;
	String getISName() throws RemoteException;
	String getBase() throws RemoteException;
	com.ralnoro.services.user.UserContextInterface getUserContext() throws RemoteException;
	com.ralnoro.services.information.browse.BrowseMetadataInterface browseFetch(String entityKey, FilterInterface filter) throws ServiceException, RemoteException;
	MetadataInterface fetch(String entityKey, boolean refresh) throws ServiceException, RemoteException;
	List getRootFolders() throws ServiceException, RemoteException;
	FolderInterface getRootFolder(String name) throws ServiceException, RemoteException;
}
