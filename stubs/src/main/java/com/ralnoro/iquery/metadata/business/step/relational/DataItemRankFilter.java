// Stand-in for the platform's iquery.metadata.business.step.relational (query business model (information maps, data items, filters, queries)): the DataItemRankFilter interface.
package com.ralnoro.iquery.metadata.business.step.relational;

import java.util.List;

public interface DataItemRankFilter {
	int getRankOrder();
	List getRankQualifiers();
	int getRankType();
	int getValue();
	String[] getbyRankNames();
	boolean isIncludeTies();
}
