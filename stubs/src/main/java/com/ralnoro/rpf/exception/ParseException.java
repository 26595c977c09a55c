// Stand-in for the platform's rpf part: a rule expression that does not parse.
package com.ralnoro.rpf.exception;

public class ParseException extends Exception {
	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
