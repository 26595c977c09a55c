// Stand-in for the platform's metadata.remote: a TCP/IP connection description of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface TCPIPConnection extends Root {
	String getHostName() throws RemoteException;
	String getPort() throws RemoteException;
}
