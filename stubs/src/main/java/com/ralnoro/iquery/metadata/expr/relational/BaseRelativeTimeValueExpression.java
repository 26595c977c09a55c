// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a point in time computed from a reference (now, or another time value) shifted by a count of units and aligned to a unit's start or end.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.BaseExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

abstract class BaseRelativeTimeValueExpression extends BaseExpression implements AbstractRelativeTimeValueExpression {
	private ExpressionInterface _shiftingFrom;
	private final TimeShiftUnit _unit;
	private final TimeShiftDirection _direction;
	private final int _count;
	private final TimeShiftAlignment _alignment;

	BaseRelativeTimeValueExpression(ExpressionInterface shiftingFrom, TimeShiftUnit unit, TimeShiftDirection direction,
			int count, TimeShiftAlignment alignment) {
		_shiftingFrom = shiftingFrom;
		_unit = unit;
		_direction = direction;
		_count = count;
		_alignment = alignment;
	}

	public ExpressionInterface getShiftingFrom() {
		return _shiftingFrom;
	}

	public void setShiftingFrom(ExpressionInterface shiftingFrom) {
		_shiftingFrom = shiftingFrom;
	}

	// Constant when it does not shift from another expression.
	public boolean isConstant() {
		return _shiftingFrom == null;
	}

	// Whether the value is a date (whole days) rather than a timestamp.
	abstract boolean isDate();

	public Date getValue() {
		Calendar c = Calendar.getInstance();
		if (_shiftingFrom instanceof AbstractTimeValueExpression) {
			c.setTime(((AbstractTimeValueExpression) _shiftingFrom).getValue());
		}
		int field = _unit == TimeShiftUnit.HOUR ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH;
		if (_unit != null) {
			c.add(field, _direction == TimeShiftDirection.BACKWARD ? -_count : _count);
		}
		if (_alignment == TimeShiftAlignment.BEGINNING_OF || _alignment == TimeShiftAlignment.END_OF || isDate()) {
			boolean end = _alignment == TimeShiftAlignment.END_OF;
			c.set(Calendar.MILLISECOND, end ? 999 : 0);
			c.set(Calendar.SECOND, end ? 59 : 0);
			c.set(Calendar.MINUTE, end ? 59 : 0);
			if (field == Calendar.DAY_OF_MONTH || isDate()) {
				c.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
			}
		}
		return c.getTime();
	}

	protected List operands() {
		return Collections.singletonList(_shiftingFrom);
	}
}
