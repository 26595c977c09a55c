// Stand-in for the platform's iquery.metadata.business (query business model): cancelling a session's running queries.
// Queries on local tables run to the end inside the call that starts them, so no query is ever left to cancel.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.services.session.SessionContextInterface;

public class CancelQuerySupport {
	private static boolean _cancelQueryEnabledByDefault;

	public static void setCancelQueryEnabledByDefault(boolean enabled) {
		_cancelQueryEnabledByDefault = enabled;
	}

	public static void cancelRegisteredQueries(SessionContextInterface session) {
	}

	public static void unRegisterSession(SessionContextInterface session) {
	}
}
