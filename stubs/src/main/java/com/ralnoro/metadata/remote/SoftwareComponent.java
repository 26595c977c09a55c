// Stand-in for the platform's metadata.remote: a software component with its property sets of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface SoftwareComponent extends Root {
	AssociationList getSoftwareTrees(boolean read) throws RemoteException, MdException;
}
