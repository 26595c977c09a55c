// Stand-in for the platform's rpf part: a rule expression that cannot be evaluated.
package com.ralnoro.rpf.expr;

public class EvaluateException extends Exception {
	public EvaluateException(String message) {
		super(message);
	}
}
