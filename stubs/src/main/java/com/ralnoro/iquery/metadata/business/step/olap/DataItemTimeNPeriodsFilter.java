// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemTimeNPeriodsFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

public interface DataItemTimeNPeriodsFilter {
	String getDateMember();
	String getSearchDirection();
	int getnPeriods();
}
