// Stand-in for the platform's metadata.remote: an authentication domain of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AuthenticationDomain extends Root {
	AssociationList getLogins() throws RemoteException, MdException;
}
