// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the TimeShiftUnit values.
package com.ralnoro.iquery.metadata.expr.relational;

public enum TimeShiftUnit {
	DAY, HOUR
}
