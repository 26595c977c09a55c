// Stand-in for the platform's iquery.metadata.business (query business model): a selection that looks through to its parent selection.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;
import java.util.List;

public interface LookThroughDataSelection extends DataSelection, LookThroughBusinessQuery {
	void resetSortOrderPrecedence();
	void setResultItems(List list);
	EntityInterface getNonInheritedEntity();
}
