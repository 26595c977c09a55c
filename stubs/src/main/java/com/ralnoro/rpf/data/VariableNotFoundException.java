// Stand-in for the platform's rpf part: a rule expression names a variable that the data vector does not hold.
package com.ralnoro.rpf.data;

import com.ralnoro.rpf.expr.EvaluateException;

public class VariableNotFoundException extends EvaluateException {
	public VariableNotFoundException(String message) {
		super(message);
	}
}
