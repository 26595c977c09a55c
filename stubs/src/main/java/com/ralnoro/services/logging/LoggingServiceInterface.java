// Stand-in for the platform's services.logging: the logging service: loggers by context.
package com.ralnoro.services.logging;

import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import java.rmi.RemoteException;

public interface LoggingServiceInterface extends RemoteServiceInterface {
	LoggerInterface getLogger(String context) throws RemoteException;
	LoggerInterface getLogger(String context, SessionContextInterface session) throws RemoteException;
}
