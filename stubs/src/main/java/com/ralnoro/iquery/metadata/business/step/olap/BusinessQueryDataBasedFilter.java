// Stand-in for the platform's iquery.metadata.business.step.olap (query business model (information maps, data items, filters, queries)): the BusinessQueryDataBasedFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import java.util.List;

public interface BusinessQueryDataBasedFilter {
	List getLeftExpression();
	ComparisonOperator getOperator();
	List getRightExpression();
}
