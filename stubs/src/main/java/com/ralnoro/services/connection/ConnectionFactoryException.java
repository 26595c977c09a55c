// Stand-in for the platform's services.connection: the error when a server connection cannot be made.
package com.ralnoro.services.connection;

public class ConnectionFactoryException extends Exception {
	public ConnectionFactoryException(String message) { super(message); }
}
