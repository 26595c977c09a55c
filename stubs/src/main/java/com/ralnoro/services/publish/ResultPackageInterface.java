// Stand-in for the platform's services.publish: a package of results (entries) with a name and description.
package com.ralnoro.services.publish;

import com.ralnoro.services.util.AttributeMapInterface;
import java.rmi.RemoteException;

public interface ResultPackageInterface {
	String getName() throws RemoteException;
	void setName(String name) throws RemoteException;
	String getDescription() throws RemoteException;
	void setDescription(String description) throws RemoteException;
	void setAbstract(String text) throws RemoteException;
	void setNameValuePairs(AttributeMapInterface pairs) throws RemoteException;
	void addEntry(EntryInterface entry) throws RemoteException;
	EntryInterface[] getEntries() throws com.ralnoro.services.TransportException, RemoteException;
	EntryInterface getEntry(int index) throws com.ralnoro.services.TransportException, RemoteException;
	/** Releases the entries. */
	void close() throws com.ralnoro.services.TransportException, RemoteException;
}
