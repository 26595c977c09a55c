// Stand-in for the platform's services.connection: an error it reports.
package com.ralnoro.services.connection;

public class LoginException extends Exception {
	public LoginException() { super(); }
	public LoginException(String message) { super(message); }
	public LoginException(String message, Throwable cause) { super(message, cause); }
	public LoginException(Throwable cause) { super(cause); }
}
