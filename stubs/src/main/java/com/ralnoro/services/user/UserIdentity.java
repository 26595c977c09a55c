// Stand-in for the platform's services.user: an identity of a user as held by the in-memory server.
package com.ralnoro.services.user;

import java.io.Serializable;

public class UserIdentity implements UserIdentityInterface, Serializable {
	private final String _principal, _credential, _domain;

	public UserIdentity(String principal, String credential, String domain) { _principal = principal; _credential = credential; _domain = domain; }
	public String getPrincipal() { return _principal; }
	public Object getCredential() { return _credential; }
	public String getDomain() { return _domain; }
	public String toString() { return _principal + "@" + _domain; }
}
