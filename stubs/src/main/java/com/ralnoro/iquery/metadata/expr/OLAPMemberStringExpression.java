// Stand-in for the platform's iquery.metadata.expr (query expressions): the OLAPMemberStringExpression interface.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.Collection;
import java.util.List;

public interface OLAPMemberStringExpression extends ExpressionInterface {
	String getDisplayLabel();
	Collection getParentPathDisplayLabels();
	String getText() throws MetadataException;
	void setParentPathDisplayLabels(List list) throws MetadataException;
}
