// Stand-in for the platform's iquery.intelligentquery (query engine): an object that holds a business query and can be refreshed with a new one.
package com.ralnoro.iquery.intelligentquery;

import com.ralnoro.iquery.metadata.business.BusinessQuery;

public interface BusinessQueryProviderInterface {
	BusinessQuery getBusinessQuery();

	void refreshBusinessQuery(BusinessQuery businessQuery) throws IntelligentQueryException;
}
