// Stand-in for the platform's services.information.metadata: a property smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface PropertyInterface extends MetadataInterface {
	String getValue() throws ServiceException, RemoteException;
	void setValue(String value) throws ServiceException, RemoteException;
}
