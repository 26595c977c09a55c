// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a timestamp relative to now.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class RelativeTimestampValueExpression extends BaseRelativeTimeValueExpression {
	public static final RelativeTimestampValueExpression DATETIME = new RelativeTimestampValueExpression(null, null,
			TimeShiftDirection.FORWARD, 0, TimeShiftAlignment.NONE);

	public RelativeTimestampValueExpression(ExpressionInterface shiftingFrom, TimeShiftUnit unit,
			TimeShiftDirection direction, int count, TimeShiftAlignment alignment) {
		super(shiftingFrom, unit, direction, count, alignment);
	}

	boolean isDate() {
		return false;
	}
}
