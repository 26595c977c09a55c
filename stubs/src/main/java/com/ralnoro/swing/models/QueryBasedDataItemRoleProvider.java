// Stand-in for the platform's swing.models (desktop component models): the data item roles of a business query.
package com.ralnoro.swing.models;

import java.util.List;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

public class QueryBasedDataItemRoleProvider implements DataItemRoleProvider {
	private final BusinessQuery _query;

	public QueryBasedDataItemRoleProvider(BusinessQuery query) {
		_query = query;
	}

	public BusinessQuery getBusinessQuery() { return _query; }

	/** Needs the query's data item roles, which the query stand-in does not give yet. */
	public List getHiddenDataItems() {
		throw new UnsupportedOperationException("data item roles of a business query");
	}

	/** Needs the query's data item roles, which the query stand-in does not give yet. */
	public List getSlicerDataItems() {
		throw new UnsupportedOperationException("data item roles of a business query");
	}
}
