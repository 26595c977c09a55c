// Stand-in for the platform's util part: a transform that failed.
package com.ralnoro.util.transforms;

public class TransformException extends Exception {
	public TransformException() {
	}

	public TransformException(String message) {
		super(message);
	}
}
