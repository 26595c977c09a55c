// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): queries for the values of hidden
// items in the context of a cell, and their persisted text.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import java.util.List;

public interface HiddenValueSupport {
	BusinessQuery newCategoryQuery(List<DataItem> items, List<ContextValue> context, BusinessQuery query)
			throws DataServicesException, DataRetrievalException;

	BusinessQuery newMeasureQuery(List<DataItem> items, List<ContextValue> context, BusinessQuery query)
			throws DataServicesException, DataRetrievalException;

	String getQueryPersistenceText(BusinessQuery query) throws DataServicesException, MetadataException;
}
