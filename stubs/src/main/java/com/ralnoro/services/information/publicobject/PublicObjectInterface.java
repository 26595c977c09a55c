// Stand-in for the platform's services.information.publicobject: an object with a name, a path and a type descriptor.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;

public interface PublicObjectInterface {
	void addProcessorInterface(String name, ProcessorInterface processor) throws ServiceException, RemoteException;
	PublicObjectContainerInterface getContainer() throws ServiceException, RemoteException;
	String getIdentifier() throws ServiceException, RemoteException;
	String getName() throws RemoteException;
	URI getObjectURI() throws ServiceException, RemoteException;
	PathUrl getPathUrl() throws ServiceException, IllegalStateException, RemoteException;
	ProcessorInterface getProcessorInterface(String name) throws ServiceException, RemoteException;
	TypeDescriptorInterface getTypeDescriptor() throws ServiceException, RemoteException;
}
