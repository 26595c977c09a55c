// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemRankFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import java.util.List;

public interface DataItemRankFilter {
	int getRankOrder();
	List getRankQualifiers();
	int getRankType();
	int getValue();
	String getbyRankName();
	String[] getbyRankNames();
	boolean isIncludeTies();
}
