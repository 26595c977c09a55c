// Stand-in for the platform's services.session: the in-process session service.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.ServiceState;
import com.ralnoro.services.user.UserContextInterface;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionService implements SessionServiceInterface {
	private static final Map<String, SessionContext> sessions = new LinkedHashMap<>();

	public SessionContextInterface newSessionContext(UserContextInterface user) {
		if (user == null) throw new IllegalArgumentException("A session needs a signed-in user.");
		SessionContext s = new SessionContext(user);
		synchronized (sessions) { sessions.put(s.getEntityKey(), s); }
		return s;
	}
	/** The live session with that key, else null. */
	public SessionContextInterface getSessionContext(String key) { synchronized (sessions) { return sessions.get(key); } }
	public SessionContextInterface getSessionContext(UserContextInterface user, String key) { return getSessionContext(key); }
	/** The first live session (the process's own), else null. */
	public static SessionContextInterface getRootSessionContext() { synchronized (sessions) { return sessions.isEmpty() ? null : sessions.values().iterator().next(); } }
	static void forget(SessionContext s) { synchronized (sessions) { sessions.remove(s.getEntityKey()); } }
	public short getServiceState() { return ServiceState.STATE_ACTIVE; }
}
