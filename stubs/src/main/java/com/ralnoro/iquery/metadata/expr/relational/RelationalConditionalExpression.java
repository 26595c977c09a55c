// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a relational condition, with an override of its items' forced formatting.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ConditionalExpression;

public interface RelationalConditionalExpression extends ConditionalExpression {
	boolean isFormattingForcedOverridden();

	void setFormattingForcedOverridden(boolean overridden);

	boolean getFormattingForcedOverrideValue();

	void setFormattingForcedOverrideValue(boolean value);
}
