// Stand-in for the platform's iquery.metadata.business.step.olap (query business model): the BusinessQueryDataBasedFilter interface.
package com.ralnoro.iquery.metadata.business.step.olap;

import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import java.util.List;

public interface BusinessQueryDataBasedFilter extends StepInterface {
	List getLeftExpression();
	ComparisonOperator getOperator();
	List getRightExpression();
}
