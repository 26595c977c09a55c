// Stand-in for the platform's iquery.dataservices (query data services): the distinct values of a data item, read
// through the query connection; the members of an OLAP level, the row tuples of a query of its item alone (members
// below a level need OLAP server metadata, which the local tables do not have).
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.impl.Ids;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IQDataServices {
	private QueryConnectorInterface _connection;

	public void setConnection(QueryConnectorInterface connection) {
		_connection = connection;
	}

	// The item's distinct values, sorted; without a connection there is no static value list here (null).
	public List getPossibleFilterValues(DataItem item, Object filter, boolean formatted, boolean distinct, int valueType)
			throws DataServicesException {
		if (_connection == null) {
			return null;
		}
		BusinessModel model = item.getBusinessModel();
		DataSelection query = DataSelectionFactory.newDataSelection(model);
		try {
			query.setID("PossibleValues." + Ids.of(item));
			DataItemReference ref = query.newDataItemReference(item);
			ref.setSortDirection(DataItemActionType.SORT_ASCENDING);
			query.addResultItem(ref, Role.COLUMN);
			query.setSortOrderPrecedence(Collections.singletonList(ref));
			query.setQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES, true);
		} catch (MetadataException e) {
			throw new DataServicesException(e.getMessage(), e);
		}
		try {
			ResultSetInterface rsi = (ResultSetInterface) _connection.retrieveQueryResultMap(Collections.singletonList(query))
					.get(query.getID());
			ResultSet rs = (ResultSet) rsi.getResultSet();
			List values = new ArrayList();
			rs.beforeFirst();
			while (rs.next()) {
				Object v = rs.getObject(1);
				values.add(new PossibleFilterValue(v, v == null ? "" : rs.getString(1)));
			}
			_connection.closeResult(rsi);
			return values;
		} catch (Exception e) {
			throw new DataServicesException(e.getMessage(), e);
		}
	}

	public List getMembers(DataItem item, int count) throws DataServicesException {
		throw new DataServicesException("OLAP members are not available for a local table.");
	}

	// The members of the item's level (as many as count, all for -1), unfiltered: the row tuples' elements of a query of the
	// item's base item (that of its information map) alone.
	public List getMembers(DataItem item, int count, MetadataInterface metadata) throws DataServicesException {
		DataItem base = ByGroupCreator.returnBaseDataItem(item);
		DataSelection query = DataSelectionFactory.newDataSelection(base.getBusinessModel());
		try {
			query.setID("Members." + Ids.of(base));
			query.addResultItem(query.newDataItemReference(base), Role.ROW);
			ResultSetInterface rsi = (ResultSetInterface) _connection.retrieveQueryResultMap(Collections.singletonList(query)).get(query.getID());
			AxisInterface rows = ((OLAPDataSetInterface) rsi.getResultSet()).getResultSetMetadata().getAxis(1);
			List members = new ArrayList();
			for (int i = 0; i < rows.getTupleCount() && (count < 0 || i < count); i++) {
				members.add(rows.getTuple(i).getElement(0));
			}
			_connection.closeResult(rsi);
			return members;
		} catch (Exception e) {
			throw new DataServicesException(e.getMessage(), e);
		}
	}

	public List getMembers(DataItem item, String level, MetadataInterface metadata, TupleElementInterface[] context)
			throws DataServicesException {
		throw new DataServicesException("OLAP members are not available for a local table.");
	}
}
