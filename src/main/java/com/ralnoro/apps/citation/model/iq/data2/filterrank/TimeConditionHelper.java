package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;

import java.util.Iterator;
import java.util.List;

public class TimeConditionHelper
{
	/**
	 * Lists the known expression types which indicate that a given expression likely has
	 * a filter which is somehow time-related.
	 */
	private static final Class[] _TIME_VALUE_EXPRESSION_TYPES = new Class[] {
		AbstractTimeValueExpression.class,
		AbstractRelativeTimeValueExpression.class
	};

	/**
	 * Determines whether the filter is a simple time-based condition, i.e. it is not a formatted
	 * data item comparison and it involves a time value expression or a date/time data item.
	 * 
	 * @param filterItem
	 *   The filter to query
	 * @return
	 *   <code>true</code> if it's a simple time-based filter, <code>false</code> otherwise
	 */
	public static boolean isSimpleTimeCondition(FilterItem filterItem)
	{
		return isSimpleTimeCondition(filterItem.getExpression());
	}

	/**
	 * Determines whether the expression is a simple time-based condition, i.e. it is not a formatted
	 * data item comparison and it involves a time value expression or a date/time data item.
	 * 
	 * @param expression
	 *   The filter's expression to query
	 * @return
	 *   <code>true</code> if it's a simple time-based filter, <code>false</code> otherwise
	 */
	public static boolean isSimpleTimeCondition(ExpressionInterface expression)
	{
		boolean isFormattedRelationalConditional = false;
		if (expression instanceof RelationalConditionalExpression)
		{
			// Only relational conditionals can be formatted comparisons; any other expression type
			// goes on to the dependency checks.
			isFormattedRelationalConditional = FilterFormattingHelper.isFormattedDataItemComparison((RelationalConditionalExpression) expression);
		}

		// This check must run first: a formatted comparison is rejected even when it contains time
		// values or date items.
		if (isFormattedRelationalConditional)
		{
			// formatted comparisons are not simple time conditions
			return false;
		}

		// A depth of 65535 is wide enough that time value expressions nested at any realistic
		// depth are found.
		List tveResources = FilterRankUtil.findResourceDependencies(expression, _TIME_VALUE_EXPRESSION_TYPES, 65535);
		if (!tveResources.isEmpty())
			return true;

		// Only direct data item dependencies are checked, so a date item reached through another
		// item does not count.
		List diResources = FilterRankUtil.findImmediateDataItemDependencies(expression);
		for (Iterator diItor = diResources.iterator(); diItor.hasNext(); )
		{
			DataItem di = (DataItem) diItor.next();
			if (DataItemBean.isDateOrTime(di))
				return true;
		}

		// Also reached when the expression has no dependencies at all.
		return false;
	}

	private TimeConditionHelper()
	{
		// hide constructor
	}
}
