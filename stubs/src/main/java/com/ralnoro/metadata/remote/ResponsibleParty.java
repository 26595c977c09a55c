// Stand-in for the platform's metadata.remote: a responsibility of persons for objects of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ResponsibleParty extends Root {
	AssociationList getObjects() throws RemoteException;
	AssociationList getPersons() throws RemoteException;
	void setPersons(AssociationList persons) throws RemoteException;
	String getRole() throws RemoteException;
	void setRole(String role) throws RemoteException;
	AssociationList getObjects(boolean read) throws RemoteException;
	AssociationList getPersons(boolean read) throws RemoteException;
}
