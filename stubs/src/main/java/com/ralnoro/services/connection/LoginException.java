// Stand-in for the platform's services.connection: the error when a server refuses a connection's log-on.
package com.ralnoro.services.connection;

import com.ralnoro.services.ServiceException;

public class LoginException extends ServiceException {
	public LoginException(String message) { super(message); }
}
