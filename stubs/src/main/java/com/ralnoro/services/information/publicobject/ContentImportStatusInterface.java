// Stand-in for the platform's services.information.publicobject: marks whether an object's content is available.
package com.ralnoro.services.information.publicobject;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.List;

public interface ContentImportStatusInterface {
	void setContentAvailable(boolean available) throws ServiceException, RemoteException;
}
