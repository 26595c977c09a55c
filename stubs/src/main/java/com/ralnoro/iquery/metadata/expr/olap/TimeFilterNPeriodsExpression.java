// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the TimeFilterNPeriodsExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

public interface TimeFilterNPeriodsExpression extends TimeFilterExpression {
	String getDateMember();
	String getSearchDirection();
	int getnPeriods();
}
