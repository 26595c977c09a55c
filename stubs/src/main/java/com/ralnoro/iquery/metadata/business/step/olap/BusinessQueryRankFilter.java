// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the BusinessQueryRankFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import java.util.List;

public interface BusinessQueryRankFilter {
	Object getRankOrder();
	List getRankQualifiers();
	Object getRankType();
	int getValue();
	boolean isIncludeTies();
}
