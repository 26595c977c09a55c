// Stand-in for the platform's iquery.metadata.expr (query expressions): common base of the condition classes; holds negation and the forced-formatting override.
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;

public abstract class BaseConditionalExpression extends BaseExpression implements RelationalConditionalExpression {
	private boolean _negated;
	private boolean _formattingForcedOverridden;
	private boolean _formattingForcedOverrideValue;

	public boolean isNegated() {
		return _negated;
	}

	public void setIsNegated(boolean negated) {
		_negated = negated;
	}

	public boolean isFormattingForcedOverridden() {
		return _formattingForcedOverridden;
	}

	public void setFormattingForcedOverridden(boolean overridden) {
		_formattingForcedOverridden = overridden;
	}

	public boolean getFormattingForcedOverrideValue() {
		return _formattingForcedOverrideValue;
	}

	public void setFormattingForcedOverrideValue(boolean value) {
		_formattingForcedOverrideValue = value;
	}
}
