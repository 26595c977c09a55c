// Stand-in for the platform's services.publish: one file of an HTML entry (the page or a companion such as an image).
package com.ralnoro.services.publish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HTMLFile extends FileEntry {
	/** Kinds: 1 the page, 6 a companion file. */
	private final int _kind;
	private String _url, _encoding;

	public HTMLFile(File file, int kind) throws java.rmi.RemoteException { super(file); _kind = kind; }
	public HTMLFile(InputStream in, String name, int kind) throws java.rmi.RemoteException { super(in, name); _kind = kind; }
	public int getKind() { return _kind; }
	public String getURL() throws java.rmi.RemoteException { return _url != null ? _url : getName(); }
	public void setURL(String url) { _url = url; }
	public String getEncoding() { return _encoding; }
	public void setEncoding(String encoding) { _encoding = encoding; }
}
