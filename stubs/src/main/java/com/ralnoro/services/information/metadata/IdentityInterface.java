// Stand-in for the platform's services.information.metadata: an identity (person or group) smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface IdentityInterface extends MetadataInterface {
	String getDisplayName() throws ServiceException, RemoteException;
}
