// Stand-in for the platform's services.connection: the error when a server connection cannot be made.
package com.ralnoro.services.connection;

import com.ralnoro.services.ServiceException;

public class ConnectionFactoryException extends ServiceException {
	public ConnectionFactoryException(String message) { super(message); }
}
