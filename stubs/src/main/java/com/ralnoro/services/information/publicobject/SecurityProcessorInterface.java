// Stand-in for the platform's services.information.publicobject: the permissions on an object.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface SecurityProcessorInterface {
	boolean isAuthorized(String permission) throws ServiceException, RemoteException;
	void addPermissions(List identities, List permissions) throws ServiceException, RemoteException;
	void removePermissions(List identities, List permissions) throws ServiceException, RemoteException;
}
