// Stand-in for the platform's metadata.remote: a transformation (report, job, map) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface AbstractTransformation extends PrimaryType {
	String getTransformRole() throws RemoteException;
	void setTransformRole(String role) throws RemoteException;
	AssociationList getTransformationSources() throws RemoteException, MdException;
	AssociationList getTransformationTargets() throws RemoteException, MdException;
	AssociationList getTargetTransformations() throws RemoteException, MdException;
}
