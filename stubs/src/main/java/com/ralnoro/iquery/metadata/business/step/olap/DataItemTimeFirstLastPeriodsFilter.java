// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemTimeFirstLastPeriodsFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

public interface DataItemTimeFirstLastPeriodsFilter {
	String getLevelName();
	String getSearchDirection();
	int getnPeriods();
}
