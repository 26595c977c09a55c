// Stand-in for the platform's services.connection: makes connections to a server.
package com.ralnoro.services.connection;

import java.rmi.RemoteException;

public interface ConnectionFactoryInterface {
	ConnectionFactoryAdminInterface getAdminInterface() throws RemoteException;
}
