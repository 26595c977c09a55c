// Stand-in for the platform's iquery.metadata.business (query business model): what is known of an information map before it is read: its name, location, key and modification date.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import java.rmi.RemoteException;
import java.util.Date;

public class BriefInformationMap {
	private final String _name;
	private final PathUrl _pathUrl;
	private final String _entityKey;
	private final Date _modifyDate;

	public BriefInformationMap(String name, PathUrl pathUrl, String entityKey, Date modifyDate) {
		_name = name;
		_pathUrl = pathUrl;
		_entityKey = entityKey;
		_modifyDate = modifyDate;
	}

	public String getName() throws RemoteException {
		return _name;
	}

	public PathUrl getPathUrl() throws RemoteException, ServiceException {
		return _pathUrl;
	}

	public String getEntityKey() throws MetadataException, RemoteException, ServiceException {
		return _entityKey;
	}

	public Date getModifyDate() throws MetadataException, RemoteException, ServiceException {
		return _modifyDate;
	}
}
