// Stand-in for the platform's iquery.dataservices (query engine): IQDataServices holds what it is given.
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import java.util.List;

public class IQDataServices {
	private QueryConnectorInterface _connection;

	public List getMembers(DataItem dataItem, String text, MetadataInterface metadataInterface, TupleElementInterface[] tupleElementInterfaces) {
		throw new UnsupportedOperationException("getMembers");
	}

	public List getPossibleFilterValues(DataItem dataItem, Object value, boolean flag, boolean flag2, int i) {
		throw new UnsupportedOperationException("getPossibleFilterValues");
	}

	public void setConnection(QueryConnectorInterface queryConnectorInterface) {
		_connection = queryConnectorInterface;
	}
}
