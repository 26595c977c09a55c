// Stand-in for the platform's iquery.metadata.business (query business model): the BusinessQueryProperty values.
package com.ralnoro.iquery.metadata.business;

public enum BusinessQueryProperty {
	BUSINESS_QUERY_OLAP_DRILLUP_IGNORED_WHEN_GETTING_BYGROUP_VALUES, BUSINESS_QUERY_OLAP_SORT_PRECEDENCE, EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, EXCLUDE_EMPTY_DATA, JOIN_PATH_OPTIMIZATIONS_DISABLED, RETURN_DISTINCT_VALUES, RETURN_UNFORMATTED_DATA
}
