// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemMemberFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import java.util.List;

public interface DataItemMemberFilter {
	boolean getActionType();
	boolean getMemberFilterType();
	List getMemberNames();
	boolean isNegated();
}
