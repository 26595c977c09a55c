// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the DataItemMemberPropertiesFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import java.util.List;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;

public interface DataItemMemberPropertiesFilter {
	boolean getActionType();
	Object getMemberPropertyName();
	ComparisonOperator getOperator();
	List getRightExpression();
	String getmemberPropertyNameExpression();
}
