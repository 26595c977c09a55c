// Stand-in for the platform's io part: reads a remote input stream as a java.io.InputStream.
package com.ralnoro.io;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamAdapter extends InputStream {
	private final RemoteInputStreamInterface remote;
	private byte[] buf;
	private int pos;

	public InputStreamAdapter(RemoteInputStreamInterface remote) {
		this.remote = remote;
	}

	public int read() throws IOException {
		if (!fill()) return -1;
		return buf[pos++] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) return 0;
		if (!fill()) return -1;
		int n = Math.min(len, buf.length - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public int available() throws IOException {
		return (buf == null ? 0 : buf.length - pos) + remote.available();
	}

	public void close() throws IOException {
		remote.close();
	}

	private boolean fill() throws IOException {
		while (buf == null || pos >= buf.length) {
			buf = remote.read(8192);
			pos = 0;
			if (buf == null) return false;
		}
		return true;
	}
}
