// Stand-in for the platform's webapp.remote.session (web application support): return links of a session handed over from another web application.
package com.ralnoro.webapp.remote.session;

import javax.servlet.http.HttpServletRequest;

public class RemoteContextManager {
	/**
	 * The back URL as this request can follow it: a URL relative to the server gets the request's scheme, host
	 * and port; an absolute one is kept.
	 */
	public static String setupBackUrl(HttpServletRequest request, String url) {
		if (url == null || !url.startsWith("/")) return url;
		StringBuilder sb = new StringBuilder(request.getScheme()).append("://").append(request.getServerName());
		int port = request.getServerPort();
		if (port > 0 && !(port == 80 && "http".equals(request.getScheme())) && !(port == 443 && "https".equals(request.getScheme()))) sb.append(':').append(port);
		return sb.append(url).toString();
	}
}
