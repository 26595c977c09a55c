// Stand-in for the platform's iquery.metadata.expr (query expressions): the OLAPMemberStringExpression interface.
package com.ralnoro.iquery.metadata.expr;

import java.util.Collection;
import java.util.List;

public interface OLAPMemberStringExpression extends ExpressionInterface {
	String getDisplayLabel();
	Collection getParentPathDisplayLabels();
	String getText();
	void setParentPathDisplayLabels(List list);
}
