// Stand-in for the platform's dataselectors part: an exception highlighting rule: a measure, a condition and its value(s), and the colours of what matches;
// its expression is written in the rule language of com.ralnoro.rpf.expr.Expression, e.g. "Sales > 1000".
package com.ralnoro.dataselectors.exceptionhighlighting;

import java.util.UUID;

public class ExceptionHighlightingRule implements ExceptionHighlightingRuleInterface, java.io.Serializable {
	private String id = "rule_" + UUID.randomUUID();
	private String measure;
	private String condition = "==";
	private String value, minValue, maxValue;
	/** How a matching cell or bar is drawn: its text and background colours (e.g. "#FF0000"; none: unchanged). */
	private String foregroundColor, backgroundColor;

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public String getMeasure() { return measure; }

	public void setMeasure(String measure) { this.measure = measure; }

	public String getCondition() { return condition; }

	public void setCondition(String condition) { this.condition = condition; }

	public String getValue() { return value; }

	public void setValue(String value) { this.value = value; }

	public String getMinValue() { return minValue; }

	public void setMinValue(String minValue) { this.minValue = minValue; }

	public String getMaxValue() { return maxValue; }

	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }

	public String getForegroundColor() { return foregroundColor; }

	public void setForegroundColor(String foregroundColor) { this.foregroundColor = foregroundColor; }

	public String getBackgroundColor() { return backgroundColor; }

	public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }

	public boolean isValueUserDefined() { return value != null && !value.trim().isEmpty(); }

	public boolean isMinValueUserDefined() { return minValue != null && !minValue.trim().isEmpty(); }

	public boolean isMaxValueUserDefined() { return maxValue != null && !maxValue.trim().isEmpty(); }

	/** Condition "==" with no measure or values. */
	public void setToDefaults() {
		measure = null;
		condition = "==";
		value = minValue = maxValue = foregroundColor = backgroundColor = null;
	}

	public String getExpression() {
		String m = measure == null ? "" : measure;
		switch (condition) {
		case "==missing": return m + " IS MISSING";
		case "between": return m + " BETWEEN " + literal(minValue) + " AND " + literal(maxValue);
		case "==": return m + " = " + literal(value);
		case "!=": return m + " <> " + literal(value);
		default: return m + " " + condition + " " + literal(value);
		}
	}

	/** A number as it is, other text quoted. */
	static String literal(String v) {
		if (v == null) return "''";
		String t = v.trim();
		try {
			Double.parseDouble(t);
			return t;
		} catch (NumberFormatException e) {
			return "'" + t.replace("'", "''") + "'";
		}
	}
}
