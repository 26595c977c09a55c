// Stand-in for the platform's iquery.metadata.business (query business model): the QualifiedColumn interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Column;

public interface QualifiedColumn extends ExpressionInterface {
	Column getColumn();
	String getLabel() throws MetadataException;
}
