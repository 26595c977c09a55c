// Stand-in for the platform's metadata.remote: a transformation object (a report, a burst definition...) of the in-memory metadata server.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;

public interface Transformation extends AbstractTransformation {
	AssociationList getSourceCodes(boolean read) throws RemoteException, MdException;
}
