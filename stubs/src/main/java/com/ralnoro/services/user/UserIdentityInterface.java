// Stand-in for the platform's services.user: one identity of a user: principal, credential and domain.
package com.ralnoro.services.user;

public interface UserIdentityInterface {
	String getPrincipal();
	Object getCredential();
	String getDomain();
}
