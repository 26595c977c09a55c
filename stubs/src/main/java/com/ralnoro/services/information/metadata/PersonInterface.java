// Stand-in for the platform's services.information.metadata: a person smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface PersonInterface extends IdentityInterface {
	List getEmailAddresses() throws ServiceException, RemoteException;
}
