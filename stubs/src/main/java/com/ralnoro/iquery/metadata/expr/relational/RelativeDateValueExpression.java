// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a date relative to today.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class RelativeDateValueExpression extends BaseRelativeTimeValueExpression {
	public static final RelativeDateValueExpression TODAY = new RelativeDateValueExpression(null, TimeShiftUnit.DAY,
			TimeShiftDirection.FORWARD, 0, TimeShiftAlignment.NONE);
	public static final RelativeDateValueExpression TOMORROW = new RelativeDateValueExpression(null, TimeShiftUnit.DAY,
			TimeShiftDirection.FORWARD, 1, TimeShiftAlignment.NONE);
	public static final RelativeDateValueExpression YESTERDAY = new RelativeDateValueExpression(null, TimeShiftUnit.DAY,
			TimeShiftDirection.BACKWARD, 1, TimeShiftAlignment.NONE);

	public RelativeDateValueExpression(ExpressionInterface shiftingFrom, TimeShiftUnit unit, TimeShiftDirection direction,
			int count, TimeShiftAlignment alignment) {
		super(shiftingFrom, unit, direction, count, alignment);
	}

	boolean isDate() {
		return true;
	}
}
