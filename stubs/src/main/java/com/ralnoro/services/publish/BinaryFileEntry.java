// Stand-in for the platform's services.publish: a binary file in a result package.
package com.ralnoro.services.publish;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BinaryFileEntry extends FileEntry implements BinaryFileEntryInterface {
	public BinaryFileEntry(File file) throws java.rmi.RemoteException { super(file); }
	public BinaryFileEntry(InputStream in, String name) throws java.rmi.RemoteException { super(in, name); }
}
