// Stand-in for the platform's storage.olap (OLAP data set model): the exception OLAPException.
package com.ralnoro.storage.olap;

public class OLAPException extends Exception {
	public OLAPException(String message) {
		super(message);
	}

	public OLAPException(String message, Throwable cause) {
		super(message, cause);
	}

	public OLAPException(Throwable cause, String message) {
		super(message, cause);
	}

	public OLAPException(Throwable cause) {
		super(cause);
	}
}
