// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the AbstractRelativeTimeValueExpression interface.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface AbstractRelativeTimeValueExpression extends AbstractTimeValueExpression {
	ExpressionInterface getShiftingFrom();
	boolean isConstant() throws MetadataException;
	void setShiftingFrom(ExpressionInterface expressionInterface) throws MetadataException;
	TimeShiftUnit getUnit();
	TimeShiftDirection getDirection();
	int getCount();
	TimeShiftAlignment getAlignment();
}
