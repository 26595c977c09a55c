// Stand-in for the platform's svcs.authentication.client: who the current thread acts for.
package com.ralnoro.svcs.authentication.client;

public class SecurityContext implements java.io.Serializable {
	private final String _user;

	public SecurityContext(String user) { _user = user; }
	public String getUser() { return _user; }
}
