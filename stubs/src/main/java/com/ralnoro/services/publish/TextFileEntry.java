// Stand-in for the platform's services.publish: a text file in a result package.
package com.ralnoro.services.publish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TextFileEntry extends FileEntry implements TextFileEntryInterface {
	public TextFileEntry(File file) throws java.rmi.RemoteException { super(file); }
	public TextFileEntry(InputStream in, String name) throws java.rmi.RemoteException { super(in, name); }
	public java.io.Reader getReader(String encoding) throws IOException { return new java.io.InputStreamReader(getInputStream(), encoding == null ? "UTF-8" : encoding); }
}
