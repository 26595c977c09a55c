// Stand-in for the platform's services.information.publicobject: an object holding child objects.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;

public interface PublicObjectContainerInterface extends PublicObjectInterface {
	PublicObjectInterface getChildAt(int index) throws ServiceException, RemoteException;
	int getChildCount() throws ServiceException, RemoteException;
	List getChildren() throws ServiceException, RemoteException;
	List getChildren(String filter) throws ServiceException, RemoteException;
	PublicObjectInterface newChild(String name, String type) throws ServiceException, RemoteException;
}
