// Stand-in for the platform's io part: serves a local output stream to remote writers (in process here).
package com.ralnoro.io;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;

public class RemoteOutputStream implements RemoteOutputStreamInterface {
	private final OutputStream out;

	public RemoteOutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(byte[] b, int off, int len) throws RemoteException {
		try {
			out.write(b, off, len);
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void flush() throws RemoteException {
		try {
			out.flush();
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void close() throws RemoteException {
		try {
			out.close();
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
