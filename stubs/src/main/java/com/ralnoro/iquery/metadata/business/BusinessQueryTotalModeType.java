// Stand-in for the platform's iquery.metadata.business (query business model): the BusinessQueryTotalModeType values.
package com.ralnoro.iquery.metadata.business;

public enum BusinessQueryTotalModeType {
	;
}
