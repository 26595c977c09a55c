// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the Role values.
package com.ralnoro.iquery.metadata.business;

public enum Role {
	BACKGROUND, COLUMN, HIDDEN, ROW;


	public String getPersistentForm() {
		throw new UnsupportedOperationException("getPersistentForm");
	}
}
