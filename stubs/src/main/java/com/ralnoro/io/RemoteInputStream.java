// Stand-in for the platform's io part: serves a local input stream to remote readers (in process here).
package com.ralnoro.io;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Arrays;

public class RemoteInputStream implements RemoteInputStreamInterface {
	private final InputStream in;

	public RemoteInputStream(InputStream in) {
		this.in = in;
	}

	public byte[] read(int max) throws RemoteException {
		try {
			byte[] b = new byte[Math.max(1, max)];
			int n = in.read(b);
			return n < 0 ? null : Arrays.copyOf(b, n);
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public int available() throws RemoteException {
		try {
			return in.available();
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	public void close() throws RemoteException {
		try {
			in.close();
		} catch (IOException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
