// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the DataBasedFilterExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.List;

public interface DataBasedFilterExpression extends ExpressionInterface {
	ComparisonOperator getComparisonOperator();
	List getLeftExpression();
	List getRightExpression();
	ExpressionInterface getWhatToFilter();
	boolean isNegated();
	void setComparisonOperator(Object value);
	Object setLeftExpression(List list);
	void setRightExpression(List list);
	void setWhatToFilter(ExpressionInterface expressionInterface);
}
