// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the DataItemReference interface.
package com.ralnoro.iquery.metadata.business;

public interface DataItemReference extends DataItem {
	DataItem getBaseDataItem();
	boolean isFormatModified();
	boolean isSortDirectionModified();
	void resetSortDirection();
	void setIntraModelID(String text);
	void setStartingLevelName(String text);
	void resetUsage();
}
