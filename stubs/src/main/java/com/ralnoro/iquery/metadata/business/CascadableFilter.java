// Stand-in for the platform's iquery.metadata.business (query business model): the CascadableFilter interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface CascadableFilter {
	ExpressionInterface getExpression();
}
