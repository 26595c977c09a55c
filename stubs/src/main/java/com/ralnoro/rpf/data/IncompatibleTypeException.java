// Stand-in for the platform's rpf part: a rule expression combines values of incompatible types.
package com.ralnoro.rpf.data;

import com.ralnoro.rpf.expr.EvaluateException;

public class IncompatibleTypeException extends EvaluateException {
	public IncompatibleTypeException(String message) {
		super(message);
	}
}
