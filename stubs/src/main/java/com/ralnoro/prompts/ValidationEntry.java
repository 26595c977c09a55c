// Stand-in for the platform's prompts part: a validation message with its code.
package com.ralnoro.prompts;

public class ValidationEntry implements java.io.Serializable {
	private final long code;
	private final String message;

	public ValidationEntry(long code, String message) {
		this.code = code;
		this.message = message;
	}

	public long getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String toString() {
		return message;
	}
}
