// Stand-in for the platform's storage.exception (query engine): the exception ServerConnectionException.
package com.ralnoro.storage.exception;

public class ServerConnectionException extends Exception {
	public ServerConnectionException(String message) {
		super(message);
	}

	public ServerConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServerConnectionException(Throwable cause, String message) {
		super(message, cause);
	}
}
