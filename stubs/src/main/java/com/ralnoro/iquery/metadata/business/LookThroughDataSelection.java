// Stand-in for the platform's iquery.metadata.business (query business model): a selection that looks through to its parent selection.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.entities.EntityInterface;
import java.util.List;

public interface LookThroughDataSelection extends DataSelection, LookThroughBusinessQuery {
	void resetSortOrderPrecedence() throws MetadataException;
	void setResultItems(List list) throws MetadataException;
	EntityInterface getNonInheritedEntity();
}
