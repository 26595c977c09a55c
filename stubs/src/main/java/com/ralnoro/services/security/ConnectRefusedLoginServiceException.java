// Stand-in for the platform's services.security: the error when the server of a log-on cannot be reached.
package com.ralnoro.services.security;

public class ConnectRefusedLoginServiceException extends LoginServiceException {
	public ConnectRefusedLoginServiceException(String message) { super(message); }
}
