// Stand-in for the platform's services.information.publicobject: a container whose children can change.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;

public interface MutableContainerInterface extends PublicObjectContainerInterface {
	void addChild(PublicObjectInterface child) throws ServiceException, RemoteException;
	void insertChild(PublicObjectInterface child, int index) throws ServiceException, RemoteException;
	void removeChild(PublicObjectInterface child) throws ServiceException, RemoteException;
}
