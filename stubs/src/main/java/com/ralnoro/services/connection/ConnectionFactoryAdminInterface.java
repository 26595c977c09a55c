// Stand-in for the platform's services.connection: administers a connection factory.
package com.ralnoro.services.connection;

import java.rmi.RemoteException;

public interface ConnectionFactoryAdminInterface {
	void shutdown() throws RemoteException;
}
