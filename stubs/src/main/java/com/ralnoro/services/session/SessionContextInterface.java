// Stand-in for the platform's services.session: a session of a signed-in user: attributes, logger and locks.
package com.ralnoro.services.session;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SessionContextInterface extends Remote {
	String getEntityKey() throws RemoteException;
	UserContextInterface getUserContext() throws RemoteException;
	Object getAttribute(String name) throws RemoteException;
	void setAttribute(String name, Object value) throws RemoteException, IllegalStateException;
	void removeAttribute(String name) throws RemoteException;
	LoggerInterface getLogger() throws RemoteException;
	Object lock(String name) throws RemoteException;
	void unlock(Object lock) throws RemoteException;
	void setTimeoutDisabled(boolean disabled) throws RemoteException;
	boolean isDestroyPending() throws RemoteException;
	void destroy() throws LockingException, RemoteException;
}
