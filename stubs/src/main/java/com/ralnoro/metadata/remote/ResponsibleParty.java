// Stand-in for the platform's metadata.remote: a responsibility of persons for objects of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ResponsibleParty extends Root {
	AssociationList getObjects() throws RemoteException, MdException;
	AssociationList getPersons() throws RemoteException, MdException;
	void setPersons(AssociationList persons) throws RemoteException, MdException;
	String getRole() throws RemoteException;
	void setRole(String role) throws RemoteException;
	AssociationList getObjects(boolean read) throws RemoteException, MdException;
	AssociationList getPersons(boolean read) throws RemoteException, MdException;
}
