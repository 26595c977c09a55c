// Stand-in for the platform's rpf part: a rule: a condition and the actions it applies to targets when the condition holds.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVectorInterface;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.rpf.expr.Expression;

public interface RuleInterface {
	Expression getExpression();

	boolean isProcessible();

	void setProcessible(boolean processible);

	/** Applies the actions to their targets if the rule is processible and its condition holds for the data; returns whether it did. */
	boolean execute(DataVectorInterface data) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException;
}
