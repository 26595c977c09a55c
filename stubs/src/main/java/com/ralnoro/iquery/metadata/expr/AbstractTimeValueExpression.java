// Stand-in for the platform's iquery.metadata.expr (query expressions): the AbstractTimeValueExpression interface.
package com.ralnoro.iquery.metadata.expr;

import java.util.Date;

public interface AbstractTimeValueExpression extends ExpressionInterface {
	Date getValue();
}
