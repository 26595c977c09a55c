// Stand-in for the platform's services.user: a signed-in user: identities, person, servers and repositories.
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.session.SessionContextInterface;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface UserContextInterface extends Remote {
	String getName() throws RemoteException;
	List getIdentities() throws RemoteException;
	UserIdentityInterface getIdentityByDomain(String domain) throws RemoteException;
	IdentityInterface getPerson() throws RemoteException;
	ServerInterface getAuthServer() throws RemoteException;
	RepositoryInterface getAuthRepository() throws RemoteException;
	RepositoryInterface getRepository(String name) throws ServiceException, RemoteException;
	ServerInterface getServer(String name) throws RemoteException;
	void enableLocalAdminMode(String domain) throws RemoteException;
	List getServers() throws RemoteException;
	List getRepositories() throws RemoteException;
	List getApplicationAuthorizations(String softwareComponent) throws ServiceException, RemoteException;
	boolean isInRole(String role) throws ServiceException, RemoteException;
	List getRoles() throws ServiceException, RemoteException;
	void setName(String name) throws RemoteException;
	byte[] toByteArray() throws RemoteException;
	Exception[] getExceptions() throws RemoteException;
	ProfileInterface getProfile() throws RemoteException;
	SessionContextInterface getSessionContext() throws RemoteException;
	void setSessionContext(SessionContextInterface session) throws RemoteException;
	void destroy() throws RemoteException;
}
