// Stand-in for the platform's services.connection.platform: the error when the user has no identity for a server's domain.
package com.ralnoro.services.connection.platform;

import com.ralnoro.services.ServiceException;

public class MissingIdentityException extends ServiceException {
	public MissingIdentityException(String message) { super(message); }
}
