// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): CancelQuerySupport helpers.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.session.SessionContextInterface;

public class CancelQuerySupport {
	public static void cancelRegisteredQueries(SessionContextInterface sessionContextInterface) {
		throw new UnsupportedOperationException("cancelRegisteredQueries");
	}
	public static void setCancelQueryEnabledByDefault(boolean flag) {
		throw new UnsupportedOperationException("setCancelQueryEnabledByDefault");
	}
	public static void unRegisterSession(SessionContextInterface sessionContextInterface) {
		throw new UnsupportedOperationException("unRegisterSession");
	}
}
