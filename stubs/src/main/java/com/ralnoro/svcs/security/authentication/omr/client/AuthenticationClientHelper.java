// Stand-in for the platform's svcs.security.authentication.omr.client: ties the session's user to calls made for it.
package com.ralnoro.svcs.security.authentication.omr.client;

import com.ralnoro.services.session.SessionContextInterface;

public class AuthenticationClientHelper {
	private static final ThreadLocal<SessionContextInterface> current = new ThreadLocal<>();

	public static void setAuthentication(SessionContextInterface session) { current.set(session); }
	public static SessionContextInterface getAuthentication() { return current.get(); }
}
