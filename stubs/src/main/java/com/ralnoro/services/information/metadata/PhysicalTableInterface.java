// Stand-in for the platform's services.information.metadata: a table smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface PhysicalTableInterface extends MetadataInterface {
	List getColumns() throws ServiceException, RemoteException;
	String getTableName() throws ServiceException, RemoteException;
	PhysicalTableAttributes getPhysicalTableAttributes() throws ServiceException, RemoteException;
}
