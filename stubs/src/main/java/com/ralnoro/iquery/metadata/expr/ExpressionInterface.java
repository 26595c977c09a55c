// Stand-in for the platform's iquery.metadata.expr (query expressions): an expression of a query: it has a type and refers to resources.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import java.util.List;

public interface ExpressionInterface extends BusinessModelResourceReferencer, Cloneable {
	int getExpressionType();
	Object clone() throws CloneNotSupportedException;
	List getListeners();
}
