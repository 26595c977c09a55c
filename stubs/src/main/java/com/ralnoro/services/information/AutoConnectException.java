// Stand-in for the platform's services.information: the error when a repository cannot be connected automatically.
package com.ralnoro.services.information;

import com.ralnoro.services.ServiceException;

public class AutoConnectException extends ServiceException {
	public AutoConnectException(String message) { super(message); }
}
