// Stand-in for the platform's services.security: the error when a log-on is refused for its user name or password.
package com.ralnoro.services.security;

public class CredentialLoginServiceException extends LoginServiceException {
	public CredentialLoginServiceException(String message) { super(message); }
}
