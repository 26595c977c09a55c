// Stand-in for the platform's io part: an output stream written through remote calls.
package com.ralnoro.io;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteOutputStreamInterface extends Remote {
	void write(byte[] b, int off, int len) throws RemoteException;

	void flush() throws RemoteException;

	void close() throws RemoteException;
}
