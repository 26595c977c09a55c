// Stand-in for the platform's metadata.remote: a classifier map (a project or burst set) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface ClassifierMap extends AbstractTransformation {
	AssociationList getClassifierSources() throws RemoteException, MdException;
	AssociationList getFeatureMaps() throws RemoteException, MdException;
}
