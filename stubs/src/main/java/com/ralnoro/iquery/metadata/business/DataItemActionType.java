// Stand-in for the platform's iquery.metadata.business (query business model): sort directions, steps and usages of data items.
package com.ralnoro.iquery.metadata.business;

public enum DataItemActionType {
	SORT_ASCENDING, SORT_DESCENDING, SORT_HIERARCHICAL_ASCENDING, SORT_HIERARCHICAL_DESCENDING, SORT_NONE, STEP_DATABASED_FILTER,
	STEP_MEMBER_FILTER, STEP_NAVIGATE, STEP_RANK, USAGE_AGGREGATE, USAGE_CATEGORY, USAGE_DETAIL;

	public String getPersistentForm() {
		return name();
	}

	public static DataItemActionType fromPersistentForm(String form) {
		return form == null ? null : valueOf(form);
	}
}
