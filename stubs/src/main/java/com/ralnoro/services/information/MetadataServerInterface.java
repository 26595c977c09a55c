// Stand-in for the platform's services.information: a metadata server with its logins.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface MetadataServerInterface extends ServerInterface {
	List getLoginsForAuthDomain(String domain) throws ServiceException, RemoteException;
	java.util.Map<String, com.ralnoro.services.information.publicobject.TypeDescriptorInterface> getTypeDictionaryMap() throws ServiceException, RemoteException;
}
