// Stand-in for the platform's services.information.metadata: a column smart object.
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.ServiceException;
import java.rmi.RemoteException;
import java.util.List;

public interface ColumnInterface extends MetadataInterface {
	ColumnAttributes getColumnAttributes() throws ServiceException, RemoteException;
}
