// Stand-in for the platform's metadata.remote: a table column of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Column extends Root {
	String getColumnName() throws RemoteException, MdException;
}
