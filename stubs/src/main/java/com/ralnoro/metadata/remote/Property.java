// Stand-in for the platform's metadata.remote: a property object (name and default value) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Property extends Root {
	String getDefaultValue() throws RemoteException;
	void setDefaultValue(String value) throws RemoteException;
	AssociationList getOwningTypes() throws RemoteException, MdException;
	AssociationList getOwningTypes(boolean read) throws RemoteException, MdException;
	void setOwningType(PropertyType type) throws RemoteException;
}
