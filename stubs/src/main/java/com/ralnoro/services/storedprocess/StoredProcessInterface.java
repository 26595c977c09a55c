// Stand-in for the platform's services.storedprocess: a stored process ready to run: parameters and result type.
package com.ralnoro.services.storedprocess;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;

public interface StoredProcessInterface {
	void setParameterValue(String name, String value) throws ServiceException, RemoteException;
	void setAttribute(String name, Object value) throws AttributeSetException, RemoteException;
	AttributeDescriptorInterface getAttributeDescriptor(String name) throws RemoteException;
	AttributeDescriptorInterface[] getParameters() throws RemoteException;
	int getResultType() throws RemoteException;
	void setResultType(int type) throws ServiceException, RemoteException;
	StoredProcessServerInterface getServer() throws ServiceException, RemoteException;
	ExecutionInterface execute(boolean synchronous, Object a, boolean b, Object c) throws ServiceException, RemoteException;
}
