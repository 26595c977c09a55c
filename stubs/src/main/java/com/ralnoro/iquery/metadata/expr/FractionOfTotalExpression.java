// Stand-in for the platform's iquery.metadata.expr (query expressions): the FractionOfTotalExpression interface.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.business.DataItem;

public interface FractionOfTotalExpression extends ExpressionInterface {
	DataItem getDenominator();
	Object getDenominatorType();
	DataItem getNumerator();
	Object setDenominatorType(Object value);
	void setDenominator(DataItem dataItem);
	void setNumerator(DataItem dataItem);
}
