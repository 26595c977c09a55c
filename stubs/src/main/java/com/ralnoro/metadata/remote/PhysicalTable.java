// Stand-in for the platform's metadata.remote: a table of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PhysicalTable extends Root {
	AssociationList getColumns() throws RemoteException, MdException;
}
