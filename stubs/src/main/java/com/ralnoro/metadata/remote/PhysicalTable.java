// Stand-in for the platform's metadata.remote: a table of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends Root {
	AssociationList getColumns() throws RemoteException, MdException;
	Root getTablePackage() throws RemoteException, MdException;
	AssociationList getTablePackages() throws RemoteException, MdException;
	String getSASTableName() throws RemoteException;
	void setSASTableName(String name) throws RemoteException;
	void setTableName(String name) throws RemoteException;
	void setColumns(AssociationList columns) throws RemoteException, MdException;
}
