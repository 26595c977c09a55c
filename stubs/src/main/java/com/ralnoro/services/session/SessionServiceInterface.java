// Stand-in for the platform's services.session: the session service: creates and finds sessions.
package com.ralnoro.services.session;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public interface SessionServiceInterface extends RemoteServiceInterface {
	SessionContextInterface newSessionContext(UserContextInterface user) throws com.ralnoro.services.InitializationException, RemoteException;
	SessionContextInterface getSessionContext(String key) throws RemoteException;
	SessionContextInterface getSessionContext(UserContextInterface user, String key) throws ServiceException, RemoteException;
}
