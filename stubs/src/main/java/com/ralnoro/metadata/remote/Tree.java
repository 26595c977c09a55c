// Stand-in for the platform's metadata.remote: a folder (tree) object of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Tree extends Root {
	AssociationList getMembers() throws RemoteException, MdException;
	AssociationList getParentTree() throws RemoteException, MdException;
	String getTreeType() throws RemoteException;
}
