// Stand-in for the platform's services.webdav: an error it reports.
package com.ralnoro.services.webdav;

public class DAVException extends Exception {
	public DAVException() { super(); }
	public DAVException(String message) { super(message); }
	public DAVException(String message, Throwable cause) { super(message, cause); }
	public DAVException(Throwable cause) { super(cause); }
}
