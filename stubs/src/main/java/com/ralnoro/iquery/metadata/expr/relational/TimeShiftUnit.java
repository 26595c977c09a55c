// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the units of a relative time shift.
package com.ralnoro.iquery.metadata.expr.relational;

public enum TimeShiftUnit {
	SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, QUARTER, YEAR
}
