// Stand-in for the platform's storage.valueprovider (query engine): the exception ValueProviderException.
package com.ralnoro.storage.valueprovider;

public class ValueProviderException extends Exception {
	public ValueProviderException(String message) {
		super(message);
	}

	public ValueProviderException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValueProviderException(Throwable cause, String message) {
		super(message, cause);
	}
}
