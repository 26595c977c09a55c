// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): the HiddenValueSupport interface.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import java.util.List;

public interface HiddenValueSupport {
	String getQueryPersistenceText(BusinessQuery businessQuery);
	BusinessQuery newCategoryQuery(List<DataItem> list, List<ContextValue> list2, BusinessQuery businessQuery);
	BusinessQuery newMeasureQuery(List<DataItem> list, List<ContextValue> list2, BusinessQuery businessQuery);
}
