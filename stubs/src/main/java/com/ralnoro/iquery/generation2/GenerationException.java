// Stand-in for the platform's iquery.generation2 (query engine): the exception GenerationException.
package com.ralnoro.iquery.generation2;

public class GenerationException extends Exception {
	public GenerationException(String message) {
		super(message);
	}

	public GenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public GenerationException(Throwable cause, String message) {
		super(message, cause);
	}
}
