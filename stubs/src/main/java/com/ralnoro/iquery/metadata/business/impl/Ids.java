// Stand-in for the platform's iquery.metadata.business.impl (query business model): the ID of an item for the local query engine's own use; null when it has no valid ID.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;

public final class Ids {
	private Ids() {
	}

	public static String of(ModelItemWithIdentity item) {
		try {
			return item.getID();
		} catch (InvalidIDException e) {
			return null;
		}
	}
}
