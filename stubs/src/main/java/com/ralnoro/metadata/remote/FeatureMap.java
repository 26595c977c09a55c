// Stand-in for the platform's metadata.remote: a feature map of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface FeatureMap extends AbstractTransformation {
	AssociationList getFeatureSources() throws RemoteException, MdException;
}
