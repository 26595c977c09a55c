// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the TimeShiftAlignment values.
package com.ralnoro.iquery.metadata.expr.relational;

public enum TimeShiftAlignment {
	BEGINNING_OF, END_OF, NONE
}
