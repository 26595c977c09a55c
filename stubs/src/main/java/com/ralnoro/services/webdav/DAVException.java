// Stand-in for the platform's services.webdav: the error a WebDAV call reports, with its HTTP status.
package com.ralnoro.services.webdav;

public class DAVException extends Exception {
	private final int _status;

	public DAVException(String message, Throwable cause) { super(message, cause); _status = 0; }
	public DAVException(String message, int status) { super(message); _status = status; }
	public int getStatusCode() { return _status; }
	/** The cause, when it is an Exception. */
	public Exception getException() { return getCause() instanceof Exception ? (Exception) getCause() : null; }
}
