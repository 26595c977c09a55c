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

	protected FileEntry(File file) throws IOException { _name = file.getName(); _bytes = Files.readAllBytes(file.toPath()); }
	protected FileEntry(InputStream in, String name) throws IOException {
		_name = name;
		try (InputStream i = in) { _bytes = i.readAllBytes(); }
	}
	public String getName() { return _name; }
	public String getDescription() { return _description; }
	public void setDescription(String d) { _description = d; }
	public String getMIMEType() { return _mimeType; }
	public void setMIMEType(String t) { _mimeType = t; }
	public InputStream getInputStream() { return new ByteArrayInputStream(_bytes); }
	public byte[] getBytes() { return _bytes; }
}
