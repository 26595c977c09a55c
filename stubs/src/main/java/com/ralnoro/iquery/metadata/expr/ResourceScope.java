// Stand-in for the platform's iquery.metadata.expr (query expressions): the ResourceScope values.
package com.ralnoro.iquery.metadata.expr;

public enum ResourceScope {
	BUSINESS_SCOPE
}
