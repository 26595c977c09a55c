// Stand-in for the platform's services.discovery: the error when no deployed service fits a template.
package com.ralnoro.services.discovery;

import com.ralnoro.services.ServiceException;

public class ServiceNotAvailableException extends ServiceException {
	public ServiceNotAvailableException(String message) { super(message); }
}
