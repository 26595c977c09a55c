// Stand-in for the platform's services.information.metadata: a property set smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface PropertySetInterface extends MetadataInterface {
	List getSetProperties() throws ServiceException, RemoteException;
	void addSetProperty(PropertyInterface property) throws ServiceException, RemoteException;
}
