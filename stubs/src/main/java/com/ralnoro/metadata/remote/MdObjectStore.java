// Stand-in for the platform's metadata.remote: a working set of metadata objects read from the server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface MdObjectStore {
	MdFactory getFactory() throws RemoteException;
	void dispose();
	void updatedMetadataAll() throws RemoteException, MdException;
}
