// Stand-in for the platform's dataselectors part: an exception highlighting rule: a condition on a measure, as a rule
// expression (see com.ralnoro.rpf.expr.Expression).
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingRuleInterface {
	String getId();

	String getMeasure();

	/** The condition: "==", "!=", "<", "<=", ">", ">=", "between" or "==missing". */
	String getCondition();

	boolean isValueUserDefined();

	boolean isMinValueUserDefined();

	boolean isMaxValueUserDefined();

	/** The text colour of what matches (e.g. "#FF0000"), or null. */
	String getForegroundColor();

	/** The background colour of what matches, or null. */
	String getBackgroundColor();

	/** The rule as a rule expression. */
	String getExpression();

	void setToDefaults();
}
