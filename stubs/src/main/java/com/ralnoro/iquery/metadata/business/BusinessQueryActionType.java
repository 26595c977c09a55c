// Stand-in for the platform's iquery.metadata.business (query business model): the BusinessQueryActionType values.
package com.ralnoro.iquery.metadata.business;

public enum BusinessQueryActionType {
	EXPLICIT_JOIN_PATH, PROPERTY_JOIN_PATH_OPTIMIZATIONS_DISABLED, SORT_CRITERIA, SORT_NONE, SORT_ORDER_PRECEDENCE
}
