// Stand-in for the platform's services.publish: one entry of a result package.
package com.ralnoro.services.publish;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

public interface EntryInterface {
	String getName() throws RemoteException;
	String getDescription() throws RemoteException;
	void setDescription(String description) throws RemoteException;
	String getMIMEType() throws RemoteException;
	void setMIMEType(String type) throws RemoteException;
	InputStream getInputStream() throws RemoteException, IOException;
	InputStream getInputStream(Object options) throws RemoteException, IOException;
}
