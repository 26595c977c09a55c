// Stand-in for the platform's metadata.remote: the type of a property of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PropertyType extends Root {
	int getSQLType() throws RemoteException;
	void setSQLType(int type) throws RemoteException;
}
