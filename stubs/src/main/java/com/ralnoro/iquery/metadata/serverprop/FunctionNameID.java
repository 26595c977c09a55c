// Stand-in for the platform's iquery.metadata.serverprop (query engine): the FunctionNameID values.
package com.ralnoro.iquery.metadata.serverprop;

public enum FunctionNameID {
	AVG, AVG_DISTINCT, BETWEEN, CONTAINS, COUNT, COUNT_DISTINCT, DATE, DATE_PART, DATE_TIME, DAY, FREQ, IN, INTERNAL_AGGREGATION, INTERNAL_AGGREGATION_ADDITIVE, LEFT, LENGTH, LIKE, LOWCASE, MAX, MEAN, MIN, MONTH, N, PUT, RIGHT, STRIP, SUM, TIME, TIME_PART, TODAY, TRIM, UPCASE
}
