// Stand-in for the platform's dataselectors part: the conditions of the advanced filter model, each with the message
// format its text is written with ({0} the item, {1} the value(s), {2} the upper value).
package com.ralnoro.dataselectors.filters;

public class BaseAdvancedFilterObjectFactory {
	/** A filter condition and its message format. */
	public static class Condition {
		private final String name;
		private String conditionMessageFormat;

		public Condition(String name, String conditionMessageFormat) {
			this.name = name;
			this.conditionMessageFormat = conditionMessageFormat;
		}

		public String getName() { return name; }

		public String getConditionMessageFormat() { return conditionMessageFormat; }

		public void setConditionMessageFormat(String format) { conditionMessageFormat = format; }
	}

	public final Condition IS_EQUALS = new Condition("IS_EQUALS", "{0} = {1}"), IS_NOT_EQUALS = new Condition("IS_NOT_EQUALS", "{0} <> {1}"),
		IS_IN_LIST = new Condition("IS_IN_LIST", "{0} in ({1})"), IS_NOT_IN_LIST = new Condition("IS_NOT_IN_LIST", "{0} not in ({1})"),
		IS_LESS_THAN = new Condition("IS_LESS_THAN", "{0} < {1}"), IS_LESS_THAN_OR_EQUAL = new Condition("IS_LESS_THAN_OR_EQUAL", "{0} <= {1}"),
		IS_GREATER_THAN = new Condition("IS_GREATER_THAN", "{0} > {1}"), IS_GREATER_THAN_OR_EQUAL = new Condition("IS_GREATER_THAN_OR_EQUAL", "{0} >= {1}"),
		IS_BEFORE = new Condition("IS_BEFORE", "{0} before {1}"), IS_BEFORE_OR_EQUAL = new Condition("IS_BEFORE_OR_EQUAL", "{0} on or before {1}"),
		IS_AFTER = new Condition("IS_AFTER", "{0} after {1}"), IS_AFTER_OR_EQUAL = new Condition("IS_AFTER_OR_EQUAL", "{0} on or after {1}"),
		IS_BETWEEN = new Condition("IS_BETWEEN", "{0} between {1} and {2}"), IS_NOT_BETWEEN = new Condition("IS_NOT_BETWEEN", "{0} not between {1} and {2}"),
		IS_NULL = new Condition("IS_NULL", "{0} is missing"), IS_NOT_NULL = new Condition("IS_NOT_NULL", "{0} is not missing"),
		IS_MISSING_VALUE = new Condition("IS_MISSING_VALUE", "{0} is missing"), IS_NOT_MISSING_VALUE = new Condition("IS_NOT_MISSING_VALUE", "{0} is not missing"),
		CONTAINS = new Condition("CONTAINS", "{0} contains {1}"), ALT_CONTAINS = new Condition("ALT_CONTAINS", "{0} contains {1}"),
		DOES_NOT_CONTAIN = new Condition("DOES_NOT_CONTAIN", "{0} does not contain {1}"), ALT_NOT_CONTAINS = new Condition("ALT_NOT_CONTAINS", "{0} does not contain {1}"),
		LIKE = new Condition("LIKE", "{0} like {1}"), ALT_LIKE = new Condition("ALT_LIKE", "{0} like {1}"), ALT_NOT_LIKE = new Condition("ALT_NOT_LIKE", "{0} not like {1}"),
		IS_NOT_IN_LIST_OR_EQUAL_TO = new Condition("IS_NOT_IN_LIST_OR_EQUAL_TO", "{0} not in ({1})"),
		IS_IN_LIST_OR_EQUAL_TO = new Condition("IS_IN_LIST_OR_EQUAL_TO", "{0} in ({1})");
}
