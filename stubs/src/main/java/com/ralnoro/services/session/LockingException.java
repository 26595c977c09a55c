// Stand-in for the platform's services.session: the error when a session lock cannot be had.
package com.ralnoro.services.session;

import com.ralnoro.services.ServiceException;

public class LockingException extends ServiceException {
	public LockingException(String message) { super(message); }
}
