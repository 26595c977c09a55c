// Stand-in for the platform's services.connection: an error it reports.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
	public ConnectionFactoryException() { super(); }
	public ConnectionFactoryException(String message) { super(message); }
	public ConnectionFactoryException(String message, Throwable cause) { super(message, cause); }
	public ConnectionFactoryException(Throwable cause) { super(cause); }
}
