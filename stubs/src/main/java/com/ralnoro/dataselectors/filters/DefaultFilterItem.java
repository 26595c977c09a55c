// Stand-in for the platform's dataselectors part: a filter item of the advanced filter model: a query filter and the
// format its values are shown with; a comparison, in-list, between, contains, pattern or missing test of a data item is
// written by its condition's message format, a compound filter by its two filters.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.prompts.PromptValueNotFoundException;
import java.text.Format;
import java.text.MessageFormat;

public class DefaultFilterItem {
	private final FilterItem filter;
	private final BaseAdvancedFilterObjectFactory factory;
	private Format userValueFormatter;

	/** The item of a filter, written by the conditions of the factory. */
	public DefaultFilterItem(FilterItem filter, BaseAdvancedFilterObjectFactory factory) {
		this.filter = filter;
		this.factory = factory;
	}

	public FilterItem getFilter() {
		return filter;
	}

	public Format getUserValueFormatter() {
		return userValueFormatter;
	}

	public void setUserValueFormatter(Format userValueFormatter) {
		this.userValueFormatter = userValueFormatter;
	}

	/** The filter's text: its condition in words (a data item compared with a value or a prompt, in a list, between two
	 *  values, containing or matching one, missing or not; a compound filter's two filters joined by AND or OR), else its
	 *  label, else its description. A label that is only the filter's ID (the query stand-in's for a filter read with no
	 *  label) counts as none. */
	public String getText() {
		if (filter instanceof CompoundFilter) {
			CompoundFilter compound = (CompoundFilter) filter;
			return "(" + part(compound.getLeftFilter()) + " " + compound.getRelationType() + " " + part(compound.getRightFilter()) + ")";
		}
		String t = filter.getLabel();
		t = t != null && !t.isEmpty() && !t.equals(com.ralnoro.iquery.metadata.business.impl.Ids.of(filter)) ? t : filter.getDescription();
		ExpressionInterface x = filter.getExpression();
		boolean not = x instanceof BaseConditionalExpression && ((BaseConditionalExpression) x).isNegated();
		if (x instanceof SimpleConditionalExpression_In && ((SimpleConditionalExpression_In) x).getComparisonList() != null) {
			StringBuilder values = new StringBuilder();
			for (Object v : ((SimpleConditionalExpression_In) x).getComparisonList())
				values.append(values.length() > 0 ? ", " : "").append(value(v));
			return MessageFormat.format((not ? factory.IS_NOT_IN_LIST : factory.IS_IN_LIST).getConditionMessageFormat(), item(((SimpleConditionalExpression_In) x).getWhatToCompare()), values);
		}
		if (x instanceof SimpleConditionalExpression_Between) {
			SimpleConditionalExpression_Between b = (SimpleConditionalExpression_Between) x;
			return MessageFormat.format((not ? factory.IS_NOT_BETWEEN : factory.IS_BETWEEN).getConditionMessageFormat(), item(b.getWhatToCompare()), value(b.getLeftExpression()), value(b.getRightExpression()));
		}
		if (x instanceof SimpleConditionalExpression_Contains)
			return MessageFormat.format((not ? factory.DOES_NOT_CONTAIN : factory.CONTAINS).getConditionMessageFormat(), item(((SimpleConditionalExpression_Contains) x).getWhatToCompare()), value(((SimpleConditionalExpression_Contains) x).getWhatToContain()));
		if (x instanceof SimpleConditionalExpression_Like)
			return MessageFormat.format((not ? factory.ALT_NOT_LIKE : factory.LIKE).getConditionMessageFormat(), item(((SimpleConditionalExpression_Like) x).getWhatToCompare()), value(((SimpleConditionalExpression_Like) x).getPatternExpression()));
		if (x instanceof SimpleConditionalExpression_TestForNull)
			return MessageFormat.format((not ? factory.IS_NOT_NULL : factory.IS_NULL).getConditionMessageFormat(), item(((SimpleConditionalExpression_TestForNull) x).getWhatToCompare()));
		if (x instanceof MultipleConditionalExpression) // a missing test: the item is null, or the missing value
			for (Object part : ((MultipleConditionalExpression) x).getExpressionList())
				if (part instanceof SimpleConditionalExpression_TestForNull)
					return MessageFormat.format((not ? factory.IS_NOT_MISSING_VALUE : factory.IS_MISSING_VALUE).getConditionMessageFormat(), item(((SimpleConditionalExpression_TestForNull) part).getWhatToCompare()));
		if (!(x instanceof SimpleConditionalExpression_Comparison) || ((SimpleConditionalExpression_Comparison) x).getComparisonOperator() == null) return t;
		SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) x;
		BaseAdvancedFilterObjectFactory.Condition condition;
		switch (c.getComparisonOperator()) {
			case COMPARE_EQ: condition = factory.IS_EQUALS; break;
			case COMPARE_NEQ: condition = factory.IS_NOT_EQUALS; break;
			case COMPARE_GT: condition = factory.IS_GREATER_THAN; break;
			case COMPARE_GE: condition = factory.IS_GREATER_THAN_OR_EQUAL; break;
			case COMPARE_LT: condition = factory.IS_LESS_THAN; break;
			default: condition = factory.IS_LESS_THAN_OR_EQUAL;
		}
		return MessageFormat.format(condition.getConditionMessageFormat(), item(c.getLeftExpression()), value(c.getRightExpression()));
	}

	// The text of one of a compound filter's two filters, its values in the same format.
	private String part(FilterItem f) {
		DefaultFilterItem item = new DefaultFilterItem(f, factory);
		item.setUserValueFormatter(userValueFormatter);
		return item.getText();
	}

	// The label of the data item compared (through the character functions and the formatting around it).
	private static String item(Object e) {
		e = argument(e);
		if (e instanceof DataItemFormattingExpression) e = ((DataItemFormattingExpression) e).getDataItem();
		return e instanceof BusinessItem ? ((BusinessItem) e).getLabel() : String.valueOf(e);
	}

	// A value compared with (through the character functions around it): a constant's value or a prompt's current value, by the user's value format.
	private String value(Object v) {
		v = argument(v);
		if (v instanceof ConstantExpression) v = ((ConstantExpression) v).getValue();
		if (v instanceof Prompt && ((Prompt) v).getBusinessModel() instanceof BusinessQuery) { // the prompt's current value
			try {
				v = ((BusinessQuery) ((Prompt) v).getBusinessModel()).getPromptValues().getPromptValue(((Prompt) v).getPromptDefinition());
			} catch (PromptValueNotFoundException e) {
				// no value yet: the prompt is shown
			}
		}
		return userValueFormatter != null && v != null ? userValueFormatter.format(v) : String.valueOf(v);
	}

	// The argument of the one-argument functions (case, blanks) an operand is wrapped in.
	private static Object argument(Object e) {
		while (e instanceof FunctionCall && ((FunctionCall) e).getArguments() != null && ((FunctionCall) e).getArguments().size() == 1)
			e = ((FunctionCall) e).getArguments().get(0);
		return e;
	}
}
