// Stand-in for the platform's rpf part: a rule: a parsed condition and the (target, action) pairs it applies.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVectorInterface;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.rpf.expr.Expression;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Rule implements RuleInterface {
	private final Expression expression;
	private final List<Object[]> actions = new ArrayList<>();
	private boolean processible = true;

	public Rule(String condition) throws ParseException {
		expression = new Expression(condition);
	}

	public void add(TargetInterface target, ActionInterface action) {
		actions.add(new Object[] { target, action });
	}

	/** Adds each of the actions for the target. */
	public void add(TargetInterface target, ActionInterface[] actions) {
		for (ActionInterface a : actions) add(target, a);
	}

	public Expression getExpression() {
		return expression;
	}

	public Collection extractVariables() {
		return expression.extractVariables();
	}

	public boolean isProcessible() {
		return processible;
	}

	public void setProcessible(boolean processible) {
		this.processible = processible;
	}

	public boolean execute(DataVectorInterface data) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException {
		if (!processible || !expression.evaluate(data)) return false;
		for (Object[] a : actions) ((TargetInterface) a[0]).execute((ActionInterface) a[1]);
		return true;
	}

	public String toString() {
		return expression.toString();
	}
}
