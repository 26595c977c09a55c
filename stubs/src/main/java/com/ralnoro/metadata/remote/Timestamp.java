// Stand-in for the platform's metadata.remote: a time stamp object of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Timestamp extends Root {
	double getDateandTime() throws RemoteException, MdException;
	String getRole() throws RemoteException, MdException;
}
