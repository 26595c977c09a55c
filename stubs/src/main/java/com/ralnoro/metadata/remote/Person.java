// Stand-in for the platform's metadata.remote: a person (user identity) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Person extends Root {
	AssociationList getLogins() throws RemoteException, MdException;
	AssociationList getResponsibilities() throws RemoteException, MdException;
	String getDisplayName() throws RemoteException;
	AssociationList getResponsibilities(boolean read) throws RemoteException, MdException;
	AssociationList getLogins(boolean read) throws RemoteException, MdException;
}
