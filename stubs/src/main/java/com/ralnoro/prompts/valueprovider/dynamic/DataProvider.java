// Stand-in for the platform's prompts part: provides, for a user, the data that dynamic prompt values are read from.
// It holds the user context and the threshold settings; it opens no server connections here.
package com.ralnoro.prompts.valueprovider.dynamic;

import com.ralnoro.iquery.IQueryServicesException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.storage.olap.MetadataInterface;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DataProvider implements DataProviderInterface {
	private final UserContextInterface userContext;
	private final Map thresholdMap = new HashMap();

	public DataProvider(UserContextInterface userContext) {
		this.userContext = userContext;
	}

	public UserContextInterface getUserContext() {
		return userContext;
	}

	/** The thresholds by key (see DataProviderUtil); changeable. */
	public Map getThresholdMap() {
		return thresholdMap;
	}

	public Connection getConnectionForTableURL(String tableUrl) throws ServiceException, RemoteException, SQLException {
		throw new UnsupportedOperationException("no workspace server connection is available here for " + tableUrl);
	}

	public Object getConnection(String logicalServerName) throws ServiceException, RemoteException, SQLException {
		throw new UnsupportedOperationException("no workspace server connection is available here for " + logicalServerName);
	}

	public PhysicalTableInterface getPhysicalTable(String tableUrl) throws ServiceException, RemoteException {
		throw new UnsupportedOperationException("no table metadata is available here for " + tableUrl);
	}

	public DataItem getDataItemFromId(String infoMapUrl, String dataItemId) throws ServerConnectionException {
		throw new UnsupportedOperationException("information maps are not opened here: " + infoMapUrl);
	}

	public MetadataInterface getOLAPMetadataFromIQ(BusinessModel model) throws IQueryServicesException {
		throw new UnsupportedOperationException("no OLAP metadata is available here");
	}

	/** Releases what the provider holds (nothing is held open here). */
	public void close() {
		thresholdMap.clear();
	}
}
