// Stand-in for the platform's services.publish: an entry holding the bytes of a file, read when it is made.
package com.ralnoro.services.publish;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public abstract class FileEntry implements EntryInterface, java.io.Serializable {
	private final String _name;
	private final byte[] _bytes;
	private String _description, _mimeType;

	/** The content is read at once; a read failure is reported as a RemoteException (as by the remote entry service). */
	protected FileEntry(File file) throws java.rmi.RemoteException {
		_name = file.getName();
		try { _bytes = Files.readAllBytes(file.toPath()); } catch (IOException e) { throw new java.rmi.RemoteException("cannot read " + file, e); }
	}
	protected FileEntry(InputStream in, String name) throws java.rmi.RemoteException {
		_name = name;
		try (InputStream i = in) { _bytes = i.readAllBytes(); } catch (IOException e) { throw new java.rmi.RemoteException("cannot read " + name, e); }
	}
	public String getName() throws java.rmi.RemoteException { return _name; }
	public String getDescription() throws java.rmi.RemoteException { return _description; }
	public void setDescription(String d) throws java.rmi.RemoteException { _description = d; }
	public String getMIMEType() throws java.rmi.RemoteException { return _mimeType; }
	public void setMIMEType(String t) throws java.rmi.RemoteException { _mimeType = t; }
	public InputStream getInputStream() throws java.rmi.RemoteException { return new ByteArrayInputStream(_bytes); }
	public InputStream getInputStream(Object options) throws java.rmi.RemoteException { return getInputStream(); }
	public byte[] getBytes() { return _bytes; }
}
