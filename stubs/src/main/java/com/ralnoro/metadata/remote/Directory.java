// Stand-in for the platform's metadata.remote: a directory of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Directory extends Root {
	String getDirectoryName() throws RemoteException;
}
