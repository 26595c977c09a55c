// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the MemberFilterExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.List;

public interface MemberFilterExpression extends ExpressionInterface {
	List getMemberNames();
	ExpressionInterface getWhatToCompare();
	boolean isNegated();
	ExpressionInterface getWhatToFilter();
}
