// Stand-in for the platform's services.user: the user service: signs users in.
package com.ralnoro.services.user;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface UserServiceInterface extends RemoteServiceInterface {
	UserContextInterface newUser(String name, String password, String domain) throws ServiceException, RemoteException;
	UserContextInterface newUser(String name, String password) throws ServiceException, RemoteException;
	UserContextInterface newUser(String name, String password, String domain, Object options, String application) throws ServiceException, RemoteException;
	UserContextInterface getUser(String name) throws RemoteException;
	UserContextInterface fromByteArray(byte[] bytes) throws ServiceException, RemoteException;
	String getSummaryData(boolean detailed) throws RemoteException;
	void setGroupLoginEnabled(boolean enabled) throws RemoteException;
}
