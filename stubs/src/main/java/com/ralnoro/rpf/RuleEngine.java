// Stand-in for the platform's rpf part: evaluates the rules of a context on a data vector: each processible rule whose
// condition holds applies its actions to its targets, in the order of the rules.
package com.ralnoro.rpf;

import com.ralnoro.rpf.data.DataVectorInterface;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.expr.EvaluateException;
import java.util.LinkedHashSet;
import java.util.Set;

public class RuleEngine {
	public static void evaluateRules(ContextInterface context, DataVectorInterface data) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException {
		for (Object r : context.getRules()) ((RuleInterface) r).execute(data);
	}

	/** The variables that the rules of the context name. */
	public static Set extractVariables(ContextInterface context) throws EvaluateException {
		Set s = new LinkedHashSet();
		for (Object r : context.getRules()) s.addAll(((RuleInterface) r).getExpression().extractVariables());
		return s;
	}
}
