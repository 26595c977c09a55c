// Stand-in for the platform's metadata.remote: a person (user identity) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Person extends Root {
	AssociationList getLogins() throws RemoteException;
	AssociationList getResponsibilities() throws RemoteException;
	String getDisplayName() throws RemoteException;
	AssociationList getResponsibilities(boolean read) throws RemoteException;
	AssociationList getLogins(boolean read) throws RemoteException;
}
