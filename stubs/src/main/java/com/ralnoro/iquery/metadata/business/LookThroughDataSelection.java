// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the LookThroughDataSelection interface.
package com.ralnoro.iquery.metadata.business;

import java.util.List;
import com.ralnoro.entities.EntityInterface;

public interface LookThroughDataSelection extends DataSelection, LookThroughBusinessQuery {
	void resetSortOrderPrecedence();
	void setResultItems(List list);
	EntityInterface getNonInheritedEntity();
}
