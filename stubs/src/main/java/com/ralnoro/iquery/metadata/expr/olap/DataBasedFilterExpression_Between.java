// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the DataBasedFilterExpression_Between interface.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.List;

public interface DataBasedFilterExpression_Between extends DataBasedFilterExpression {
	List getLowerBound();
	List getUpperBound();
	List getWhatToCompare();
	void setLowerBound(List list);
	void setUpperBound(List list);
	void setWhatToCompare(List list);
}
