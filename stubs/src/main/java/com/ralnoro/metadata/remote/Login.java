// Stand-in for the platform's metadata.remote: a login (user id and password of an identity) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Login extends Root {
	String getUserID() throws RemoteException;
	String getPassword() throws RemoteException;
}
