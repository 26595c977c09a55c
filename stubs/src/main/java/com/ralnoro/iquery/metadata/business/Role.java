// Stand-in for the platform's iquery.metadata.business (query business model): the roles of a query's result items.
package com.ralnoro.iquery.metadata.business;

public enum Role {
	ROW, COLUMN, BACKGROUND, HIDDEN;

	public String getPersistentForm() {
		return name();
	}

	public static Role fromPersistentForm(String form) {
		return form == null ? null : valueOf(form);
	}

	// The role of the items a query keeps but does not show.
	public static Role getInactiveRole(BusinessQuery query) {
		return HIDDEN;
	}

	public static boolean isInactiveRole(BusinessQuery query, Role role) {
		return role == getInactiveRole(query);
	}
}
