// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the TimeFilterNParallelPeriodsExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

public interface TimeFilterNParallelPeriodsExpression extends TimeFilterExpression {
}
