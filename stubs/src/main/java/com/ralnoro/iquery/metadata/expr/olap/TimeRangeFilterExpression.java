// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the TimeRangeFilterExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface TimeRangeFilterExpression extends ExpressionInterface {
	String getEndDateMember();
	String getLevel();
	String getStartDateMember();
}
