// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemTimeRangeFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

public interface DataItemTimeRangeFilter {
	String getEndDateMember();
	String getLevel();
	String getStartDateMember();
}
