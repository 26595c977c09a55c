// Stand-in for the platform's metadata.remote: a time stamp object of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Timestamp extends Root {
	double getDateandTime() throws RemoteException;
	String getRole() throws RemoteException;
	String getTimestampRole() throws RemoteException;
	void setTimestampRole(String role) throws RemoteException;
	void setDateandTime(long time) throws RemoteException;
}
