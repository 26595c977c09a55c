// Stand-in for the platform's metadata.remote: a set of properties of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface PropertySet extends Root {
	AssociationList getSetProperties(boolean read) throws RemoteException, MdException;
}
