// Stand-in for the platform's services.information.util: conversions between entity keys and paths.
package com.ralnoro.services.information.util;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.SmartObjects;
import com.ralnoro.services.user.UserContextInterface;
import java.rmi.RemoteException;

public class ISUtility {
	/** The path of the object with that entity key (omi://Type/Id). */
	public static PathUrl getPathFromEntityKey(UserContextInterface user, String entityKey) throws ServiceException, RemoteException {
		MdRecord r = MdModel.get().find(new ISEntityKey(entityKey).getId());
		if (r == null) throw new ServiceException("No object has the entity key " + entityKey + ".");
		return SmartObjects.wrap(r, user == null ? null : user.getAuthRepository()).getPathUrl();
	}
}
