// Stand-in for the platform's iquery.metadata.expr.parser (query expressions): the ExpressionIdentifier interface.
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.business.BusinessModelResource;

public interface ExpressionIdentifier {
	BusinessModelResource getBusinessModelResource();
	boolean isResource();
}
