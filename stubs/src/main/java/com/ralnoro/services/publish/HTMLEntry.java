// Stand-in for the platform's services.publish: an HTML page entry with its companion files.
package com.ralnoro.services.publish;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HTMLEntry implements EntryInterface, java.io.Serializable {
	private HTMLFile _file;
	private final List _companions = new ArrayList();
	private String _description, _mimeType = "text/html";

	public HTMLEntry() { }
	public void setFile(HTMLFile f) { _file = f; }
	public HTMLFile getFile() { return _file; }
	public void addCompanionFile(HTMLFile f) { _companions.add(f); }
	public List getCompanionFiles() { return _companions; }
	public String getName() throws java.rmi.RemoteException { return _file == null ? null : _file.getURL(); }
	public String getDescription() { return _description; }
	public void setDescription(String d) { _description = d; }
	public String getMIMEType() { return _mimeType; }
	public void setMIMEType(String t) { _mimeType = t; }
	public InputStream getInputStream() throws java.rmi.RemoteException { return _file == null ? null : _file.getInputStream(); }
	public InputStream getInputStream(Object options) throws java.rmi.RemoteException { return getInputStream(); }
}
