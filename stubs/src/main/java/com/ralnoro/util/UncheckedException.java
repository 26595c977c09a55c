// Stand-in for the platform's util part: an unchecked exception that carries its cause.
package com.ralnoro.util;

public class UncheckedException extends RuntimeException {
	public UncheckedException() {
	}

	public UncheckedException(String message) {
		super(message);
	}

	public UncheckedException(Throwable cause, String message) {
		super(message, cause);
	}
}
