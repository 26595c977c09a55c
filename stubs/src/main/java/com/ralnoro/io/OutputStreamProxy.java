// Stand-in for the platform's io part: writes to a remote output stream as a java.io.OutputStream.
package com.ralnoro.io;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamProxy extends OutputStream {
	private final RemoteOutputStreamInterface remote;

	public OutputStreamProxy(RemoteOutputStreamInterface remote) {
		this.remote = remote;
	}

	public void write(int b) throws IOException {
		remote.write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		remote.write(b, off, len);
	}

	public void flush() throws IOException {
		remote.flush();
	}

	public void close() throws IOException {
		remote.close();
	}
}
