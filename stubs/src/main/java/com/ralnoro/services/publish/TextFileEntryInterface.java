// Stand-in for the platform's services.publish: a text file entry of a result package.
package com.ralnoro.services.publish;

public interface TextFileEntryInterface extends EntryInterface {
	/** The text, read in the encoding given (UTF-8 when null). */
	java.io.Reader getReader(String encoding) throws java.rmi.RemoteException, java.io.IOException;
}
