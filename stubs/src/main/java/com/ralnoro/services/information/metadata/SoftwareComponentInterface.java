// Stand-in for the platform's services.information.metadata: a software component smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface SoftwareComponentInterface extends MetadataInterface {
	String getClassIdentifier() throws ServiceException, RemoteException;
	List getDependsOnComponents() throws ServiceException, RemoteException;
	List getDependentComponents() throws ServiceException, RemoteException;
}
