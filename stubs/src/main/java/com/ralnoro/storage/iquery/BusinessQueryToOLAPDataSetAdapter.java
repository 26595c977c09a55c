// Stand-in for the platform's storage.iquery (query engine): BusinessQueryToOLAPDataSetAdapter holds what it is given.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import java.util.Locale;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.report.render.data.provider.olap.LiveOlapTableDataSetProvider;

public class BusinessQueryToOLAPDataSetAdapter implements BusinessQueryAdapter {
	private Locale _locale;
	private BusinessQuery _businessQuery;
	private final QueryConnectorInterface _connector;

	// Multidimensional results are not built by this stand-in yet: the adapter holds its query and connector.
	public BusinessQueryToOLAPDataSetAdapter(BusinessQuery query, QueryConnectorInterface connector) {
		_businessQuery = query;
		_connector = connector;
	}

	public void close() {
		throw new UnsupportedOperationException("close");
	}

	public static DataItem findDataItem(BusinessQuery businessQuery, OLAPDataSetInterface oLAPDataSetInterface, TupleElementInterface tupleElementInterface, int i) {
		throw new UnsupportedOperationException("findDataItem");
	}

	public BusinessQuery getBusinessQuery() {
		return _businessQuery;
	}

	public String getCubeName() {
		throw new UnsupportedOperationException("getCubeName");
	}

	public Object getDatabaseMetadata() {
		throw new UnsupportedOperationException("getDatabaseMetadata");
	}

	public String[] getFormattedCells(int i, int i2) {
		throw new UnsupportedOperationException("getFormattedCells");
	}

	public ResultSetMetadataInterface getResultSetMetadata() {
		throw new UnsupportedOperationException("getResultSetMetadata");
	}

	public void refreshBusinessQuery(BusinessQuery businessQuery) {
		_businessQuery = businessQuery;
	}

	public void setLocale(Locale locale) {
		_locale = locale;
	}

	public void setFormattedDataReturned(boolean formatted) {
		throw new UnsupportedOperationException("setFormattedDataReturned");
	}

	public Object addContentsChangedListener(LiveOlapTableDataSetProvider liveOlapTableDataSetProvider) {
		throw new UnsupportedOperationException("addContentsChangedListener");
	}

	public ResultSetInterface getResultSetInterface() {
		throw new UnsupportedOperationException("getResultSetInterface");
	}

	public QueryConnectorInterface getQueryConnector() {
		return _connector;
	}
}
