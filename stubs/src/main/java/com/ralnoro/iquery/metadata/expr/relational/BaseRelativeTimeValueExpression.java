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
		setExpressionType(isDate() ? 4 : 6);
	}

	public ExpressionInterface getShiftingFrom() {
		return _shiftingFrom;
	}

	public void setShiftingFrom(ExpressionInterface shiftingFrom) {
		_shiftingFrom = shiftingFrom;
	}

	public TimeShiftUnit getUnit() {
		return _unit;
	}

	public TimeShiftDirection getDirection() {
		return _direction;
	}

	public int getCount() {
		return _count;
	}

	public TimeShiftAlignment getAlignment() {
		return _alignment;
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
		TimeShiftUnit unit = _unit == null ? TimeShiftUnit.DAY : _unit;
		int sign = _direction == TimeShiftDirection.BACKWARD ? -1 : 1;
		if (_unit != null) {
			switch (unit) {
			case SECOND: c.add(Calendar.SECOND, sign * _count); break;
			case MINUTE: c.add(Calendar.MINUTE, sign * _count); break;
			case HOUR: c.add(Calendar.HOUR_OF_DAY, sign * _count); break;
			case DAY: c.add(Calendar.DAY_OF_MONTH, sign * _count); break;
			case WEEK: c.add(Calendar.WEEK_OF_YEAR, sign * _count); break;
			case MONTH: c.add(Calendar.MONTH, sign * _count); break;
			case QUARTER: c.add(Calendar.MONTH, 3 * sign * _count); break;
			default: c.add(Calendar.YEAR, sign * _count); break;
			}
		}
		if (_alignment == TimeShiftAlignment.BEGINNING_OF || _alignment == TimeShiftAlignment.END_OF) {
			align(c, unit, _alignment == TimeShiftAlignment.END_OF);
		} else if (isDate()) {
			align(c, TimeShiftUnit.DAY, false);
		}
		return c.getTime();
	}

	// Moves the time to the first (or last) moment of its unit.
	private static void align(Calendar c, TimeShiftUnit unit, boolean end) {
		if (unit == TimeShiftUnit.WEEK) {
			c.set(Calendar.DAY_OF_WEEK, end ? (c.getFirstDayOfWeek() + 5) % 7 + 1 : c.getFirstDayOfWeek());
		}
		if (unit == TimeShiftUnit.QUARTER) {
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3 + (end ? 2 : 0));
		}
		if (unit == TimeShiftUnit.YEAR) {
			c.set(Calendar.MONTH, end ? Calendar.DECEMBER : Calendar.JANUARY);
		}
		if (unit.compareTo(TimeShiftUnit.MONTH) >= 0) {
			c.set(Calendar.DAY_OF_MONTH, end ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : 1);
		}
		if (unit.compareTo(TimeShiftUnit.DAY) >= 0) {
			c.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
		}
		if (unit.compareTo(TimeShiftUnit.HOUR) >= 0) {
			c.set(Calendar.MINUTE, end ? 59 : 0);
		}
		if (unit.compareTo(TimeShiftUnit.MINUTE) >= 0) {
			c.set(Calendar.SECOND, end ? 59 : 0);
		}
		c.set(Calendar.MILLISECOND, end ? 999 : 0);
	}

	// Equal when of the same kind, shifting from an equal reference by the same count of the same unit, same alignment.
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) return false;
		BaseRelativeTimeValueExpression e = (BaseRelativeTimeValueExpression) o;
		return java.util.Objects.equals(_shiftingFrom, e._shiftingFrom) && _unit == e._unit && _direction == e._direction
			&& _count == e._count && _alignment == e._alignment;
	}

	public int hashCode() {
		return java.util.Objects.hash(_shiftingFrom, _unit, _direction, _count, _alignment);
	}

	protected List operands() {
		return Collections.singletonList(_shiftingFrom);
	}
}
