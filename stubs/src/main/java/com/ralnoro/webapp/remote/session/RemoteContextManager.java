// Stand-in for the platform's webapp.remote.session (web application support): holds what it is given.
package com.ralnoro.webapp.remote.session;

public class RemoteContextManager {
	public static String setupBackUrl(javax.servlet.http.HttpServletRequest arg0, String arg1) {
		throw new UnsupportedOperationException("setupBackUrl");
	}
}
