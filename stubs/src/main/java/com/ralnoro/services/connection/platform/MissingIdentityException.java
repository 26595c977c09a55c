// Stand-in for the platform's services.connection.platform: an error it reports.
package com.ralnoro.services.connection.platform;

public class MissingIdentityException extends Exception {
	public MissingIdentityException() { super(); }
	public MissingIdentityException(String message) { super(message); }
	public MissingIdentityException(String message, Throwable cause) { super(message, cause); }
	public MissingIdentityException(Throwable cause) { super(cause); }
}
