package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for help in managing filters
 * 
 */
public class FilterUtil 
{
	/**
	 * Given a query, will return a list containing all data items used within its filters
	 * 
	 * @param query The query to find the data items of
	 * @return a list of data items 
	 */
	public static List getFilterDataItems(BusinessQuery query) 
	{
		List dataItemList = new ArrayList();
		// Effective filters are walked here rather than only the query's own filters. The result
		// is not de-duplicated, so a data item used in two filters, or twice in one filter,
		// appears once per use.
		Iterator iter = query.getEffectiveFilters().iterator();
		
		while(iter.hasNext())
		{
			FilterItem filterItem = (FilterItem)iter.next();
			// Each filter's expression tree is flattened depth first, so items come out in the
			// order they appear in the expression.
			List filterExpressionDataItems = getDataItemsInExpression(filterItem.getExpression());
			dataItemList.addAll(filterExpressionDataItems);
		}
		return dataItemList;
	}

	/**
	 * The data items used in the query's own filters (not those it inherits), found by walking
	 * each filter expression as getFilterDataItems does.
	 *
	 * @param query The child query
	 * @return a list of data items
	 */
	public static List getChildFilterDataItemsWithFilterExpressionAnalyzer(BusinessQuery query)
	{
		List dataItemList = new ArrayList();
		for (Iterator iter = query.getFilters().iterator(); iter.hasNext();)
		{
			dataItemList.addAll(getDataItemsInExpression(((FilterItem)iter.next()).getExpression()));
		}
		return dataItemList;
	}

	/**
	 * Searches through an expression to find all data items used within
	 * 
	 * @param expr The expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInExpression(ExpressionInterface expr) {
		// Find out the specific type of expression will narrow the search as only these have data items
		// Each expression will need to call getDataItemsInExpressionList to look through their Expressions
		// And getDataItemsInDataItem if what is found is a data item 
		List dataItemList = new ArrayList();
		// The order of these instanceof checks decides which branch a value takes if it matches
		// more than one type. Any type not listed, including null, falls through and adds nothing.
		if(expr instanceof CompoundConditionalExpression)
		{
			dataItemList.addAll(getDataItemsInCompoundConditionalExpression((CompoundConditionalExpression)expr));
		}
		else if(expr instanceof MultipleConditionalExpression)
		{
			dataItemList.addAll(getDataItemsInMultipleConditionalExpression((MultipleConditionalExpression)expr));
		}
		else if(expr instanceof SimpleConditionalExpression_Between)
		{
			dataItemList.addAll(getDataItemsInSimpleConditionalExpression_Between((SimpleConditionalExpression_Between)expr));
		}
		else if(expr instanceof SimpleConditionalExpression_Comparison)
		{
			dataItemList.addAll(getDataItemsInSimpleConditionalExpression_Comparison((SimpleConditionalExpression_Comparison)expr));
		}
		else if(expr instanceof SimpleConditionalExpression_Contains)
		{
			dataItemList.addAll(getDataItemsInSimpleConditionalExpression_Contains((SimpleConditionalExpression_Contains)expr));
		}
		else if(expr instanceof SimpleConditionalExpression_In)
		{
			dataItemList.addAll(getDataItemsInSimpleConditionalExpression_In((SimpleConditionalExpression_In)expr));
		}
		else if(expr instanceof ConstantExpression)
		{
			// ConstantExpression will never have any data items so this expression is part 
			// of the base case to end the recursion
			dataItemList.addAll(new ArrayList());
		}
		else if(expr instanceof DataItem)
		{
			// DataItem is the base case that actually produces a result. Every other branch only
			// recurses into sub-expressions.
			dataItemList.addAll(getDataItemsInDataItem((DataItem)expr));
		}
		
		// This is never null. It is empty when the expression holds no recognised data item.
		return dataItemList;
	}

	/**
	 * Searches through a list of expressions to find all data items used within
	 * 
	 * @param exprList The list of expressions to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInExpressionList(List exprList) {
		List dataItemList = new ArrayList();
		// The list must hold only ExpressionInterface elements, or the cast throws
		// ClassCastException.
		Iterator iter = exprList.iterator();
		while(iter.hasNext())
		{
			ExpressionInterface expr = (ExpressionInterface)iter.next();
			dataItemList.addAll(getDataItemsInExpression(expr));
		}
		return dataItemList;
	}

	/**
	 * Returns an list containing the data item, this method is used to create a list of data items from a
	 * single data item. This method allows for the data items path to be handled in the general case.
	 * 
	 * @param dataItem The data item to be added to the list
	 * @return a list containing the data item
	 */
	private static List getDataItemsInDataItem(DataItem dataItem) {
		List dataItemList = new ArrayList();
		// The item is added as given, with no copy and no lookup.
		dataItemList.add(dataItem);
		return dataItemList;
	}

	/**
	 * Finds and returns a list of all the data items within a SimpleConditionalExpression_In expression 
	 * 
	 * @param expr The SimpleConditionalExpression_In expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInSimpleConditionalExpression_In(SimpleConditionalExpression_In expr) {
		List dataItemList = new ArrayList();
		dataItemList.addAll(getDataItemsInExpression(expr.getWhatToCompare()));
		// The compared value is collected before the members of the IN list, so for "x IN (a, b)"
		// the result order is x, a, b.
		dataItemList.addAll(getDataItemsInExpressionList(expr.getComparisonList()));
		return dataItemList;
	}

	/**
	 * Finds and returns a list of all the data items within a SimpleConditionalExpression_Contains expression 
	 * 
	 * @param expr The SimpleConditionalExpression_Contains expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInSimpleConditionalExpression_Contains(SimpleConditionalExpression_Contains expr) {
		List dataItemList = new ArrayList();
		dataItemList.addAll(getDataItemsInExpression(expr.getWhatToCompare()));
		dataItemList.addAll(getDataItemsInExpression(expr.getWhatToContain()));
		return dataItemList;
	}

	/**
	 * Finds and returns a list of all the data items within a SimpleConditionalExpression_Comparison expression 
	 * 
	 * @param expr The SimpleConditionalExpression_Comparison expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInSimpleConditionalExpression_Comparison(SimpleConditionalExpression_Comparison expr) {
		List dataItemList = new ArrayList();
		dataItemList.addAll(getDataItemsInExpression(expr.getLeftExpression()));
		dataItemList.addAll(getDataItemsInExpression(expr.getRightExpression()));
		return dataItemList;
	}
	
	/**
	 * Finds and returns a list of all the data items within a SimpleConditionalExpression_Between expression 
	 * 
	 * @param expr The SimpleConditionalExpression_Between expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInSimpleConditionalExpression_Between(SimpleConditionalExpression_Between expr) {
		List dataItemList = new ArrayList();
		dataItemList.addAll(getDataItemsInExpression(expr.getLeftExpression()));
		// The order is left bound, then the tested value, then the right bound. This follows the
		// getters, not the reading order of "value BETWEEN low AND high".
		dataItemList.addAll(getDataItemsInExpression(expr.getWhatToCompare()));
		dataItemList.addAll(getDataItemsInExpression(expr.getRightExpression()));
		return dataItemList;
	}
	
	/**
	 * Finds and returns a list of all the data items within a MultipleConditionalExpression expression 
	 * 
	 * @param expr The MultipleConditionalExpression expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInMultipleConditionalExpression(MultipleConditionalExpression expr) {
		List dataItemList = new ArrayList();
		// The branches of a multiple condition are visited in list order, and each one may nest
		// further.
		dataItemList.addAll(getDataItemsInExpressionList(expr.getExpressionList()));
		return dataItemList;
	}
	
	/**
	 * Finds and returns a list of all the data items within a CompoundConditionalExpression expression 
	 * 
	 * @param expr The CompoundConditionalExpression expression to find the data items of
	 * @return a list of data items
	 */
	private static List getDataItemsInCompoundConditionalExpression(CompoundConditionalExpression expr) {
		List dataItemList = new ArrayList();
		dataItemList.addAll(getDataItemsInExpression(expr.getLeftExpression()));
		dataItemList.addAll(getDataItemsInExpression(expr.getRightExpression()));
		return dataItemList;
	}
}
