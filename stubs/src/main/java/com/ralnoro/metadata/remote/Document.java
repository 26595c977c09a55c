// Stand-in for the platform's metadata.remote: a document object pointing at content of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Document extends Root {
	String getURI() throws RemoteException;
	String getURIType() throws RemoteException;
	void setURI(String uri) throws RemoteException;
}
