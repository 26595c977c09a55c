// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): the TimeFilterExpression interface.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface TimeFilterExpression extends ExpressionInterface {
}
