// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the TimeFilterFirstLastPeriodsExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

public interface TimeFilterFirstLastPeriodsExpression extends TimeFilterExpression {
	String getLevelName();
	String getSearchDirection();
	int getnPeriods();
}
