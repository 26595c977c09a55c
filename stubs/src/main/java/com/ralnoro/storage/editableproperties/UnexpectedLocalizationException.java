// Stand-in for the platform's storage.editableproperties (query engine): the exception UnexpectedLocalizationException.
package com.ralnoro.storage.editableproperties;

public class UnexpectedLocalizationException extends Exception {
	public UnexpectedLocalizationException(String message) {
		super(message);
	}

	public UnexpectedLocalizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
