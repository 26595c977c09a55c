// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): HiddenValueSupportFactory helpers.
package com.ralnoro.iquery.dataretrieval.convenience;

public class HiddenValueSupportFactory {
	public static HiddenValueSupport getInstance() {
		throw new UnsupportedOperationException("getInstance");
	}
}
