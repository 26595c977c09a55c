// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the direction of a relative time shift.
package com.ralnoro.iquery.metadata.expr.relational;

public enum TimeShiftDirection {
	BACKWARD, FORWARD
}
