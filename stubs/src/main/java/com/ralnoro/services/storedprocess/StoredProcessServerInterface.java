// Stand-in for the platform's services.storedprocess: the server that runs a stored process; names its metadata server.
package com.ralnoro.services.storedprocess;

import com.ralnoro.services.information.ServerInterface;
import java.rmi.RemoteException;

public interface StoredProcessServerInterface {
	/** The metadata server the stored process server was defined in. */
	ServerInterface getRepository() throws RemoteException;
}
