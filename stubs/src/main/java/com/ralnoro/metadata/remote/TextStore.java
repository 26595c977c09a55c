// Stand-in for the platform's metadata.remote: a stored text of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TextStore extends Root {
	String getStoredText() throws RemoteException;
	void setStoredText(String text) throws RemoteException;
	void setTextRole(String role) throws RemoteException;
}
