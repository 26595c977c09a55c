// Stand-in for the platform's services.user: the error when a user could be signed in only in part (the user is kept).
package com.ralnoro.services.user;

import com.ralnoro.services.ServiceException;

public class UserInitializationException extends ServiceException {
	private final Exception[] _exceptions;
	private final UserContextInterface _user;

	public UserInitializationException(String message, UserContextInterface user, Exception[] exceptions) {
		super(message);
		_user = user;
		_exceptions = exceptions == null ? new Exception[0] : exceptions;
	}
	public Exception[] getExceptions() { return _exceptions; }
	public UserContextInterface getUser() { return _user; }
}
