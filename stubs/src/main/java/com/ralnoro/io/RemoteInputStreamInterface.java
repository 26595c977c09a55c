// Stand-in for the platform's io part: an input stream read through remote calls.
package com.ralnoro.io;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInputStreamInterface extends Remote {
	/** Up to max bytes; null at the end of the stream. */
	byte[] read(int max) throws RemoteException;

	int available() throws RemoteException;

	void close() throws RemoteException;
}
