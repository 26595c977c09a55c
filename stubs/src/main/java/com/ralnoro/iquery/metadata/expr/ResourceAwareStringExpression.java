// Stand-in for the platform's iquery.metadata.expr (query expressions): the ResourceAwareStringExpression interface.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataSelection;
import java.util.List;

public interface ResourceAwareStringExpression extends ExpressionInterface {
	void replaceResource(BusinessModelResource oldResource, BusinessModelResource newResource, DataSelection dataSelection) throws MetadataException;
	List getDirectlyReferencedItemsInDownwardDefinition();
	List getExpressionIdentifiers();
	List getLeafDataItems();
}
