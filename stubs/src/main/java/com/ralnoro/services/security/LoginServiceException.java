// Stand-in for the platform's services.security: the error when a log-on fails.
package com.ralnoro.services.security;

import com.ralnoro.services.ServiceException;

public class LoginServiceException extends ServiceException {
	public LoginServiceException(String message) { super(message); }
	public LoginServiceException(String message, Throwable cause) { super(message, cause); }
}
