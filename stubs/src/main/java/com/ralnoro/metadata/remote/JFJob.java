// Stand-in for the platform's metadata.remote: a deployed job of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface JFJob extends Transformation {
	void setResponsibleParties(AssociationList parties) throws RemoteException, MdException;
	Job getAssociatedJob() throws RemoteException, MdException;
}
