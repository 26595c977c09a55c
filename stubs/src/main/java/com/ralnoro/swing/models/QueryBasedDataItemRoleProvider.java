// Stand-in for the platform's swing.models (desktop component models): the data item roles of a business query (hidden items, slicer items of the background).
package com.ralnoro.swing.models;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Role;

public class QueryBasedDataItemRoleProvider implements DataItemRoleProvider {
	private final BusinessQuery _query;

	public QueryBasedDataItemRoleProvider(BusinessQuery query) { _query = query; }

	public BusinessQuery getBusinessQuery() { return _query; }

	/** The query's items in the hidden role (a new list). */
	public List getHiddenDataItems() {
		try {
			List l = _query.getResultItems(Role.HIDDEN);
			return l == null ? new ArrayList() : new ArrayList(l);
		} catch (MetadataException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The query's items in the background role, which slice the data (a new list). */
	public List getSlicerDataItems() {
		try {
			List l = _query.getResultItems(Role.BACKGROUND);
			return l == null ? new ArrayList() : new ArrayList(l);
		} catch (MetadataException e) {
			throw new IllegalStateException(e);
		}
	}
}
