// Stand-in for the platform's storage.editableproperties (editable properties): a localization of properties failed unexpectedly.
package com.ralnoro.storage.editableproperties;

public class UnexpectedLocalizationException extends RuntimeException {
	public UnexpectedLocalizationException(Throwable cause) {
		super(cause);
	}
}
