package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.IqHelper;
import com.ralnoro.report.render.optimizer.util.IqUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Turns count aggregations into sum aggregations. A data item aggregated by
 * count is changed to sum; other aggregation types remain. For a calculated
 * measure whose tree consists of additive aggregations, the directly
 * referenced data items are transformed the same way.
 */
public class ParentAggregationCountToSumTransformer implements CountToSumTransformer {
	private DataItemHelper _dataItemHelper = new DataItemUtil();
	private final FunctionNameID _sumFunction;
	private final DataSelection _dataSelection;
	private IqHelper _iqHelper = new IqUtil();

	/**
	 * Create transformer: Transforms aggregationtype on dataItems
	 * 
	 * @param dataSelection
	 * @param sumFunction
	 * @param isRolap
	 *            not used
	 */
	public ParentAggregationCountToSumTransformer(DataSelection dataSelection, FunctionNameID sumFunction,
			boolean isRolap) {
		_dataSelection = dataSelection;
		_sumFunction = sumFunction;
	}

	/**
	 * Transform a count to sum of the dataItem.
	 * 
	 * @param dataItem
	 * @throws OptimizationException
	 */
	public void transformDataItem(DataItem dataItem) throws OptimizationException {
		// Only aggregate-usage items with a count aggregation change; other usages, a null
		// aggregation type, or other functions are left unchanged.
		if (DataItemActionType.USAGE_AGGREGATE == dataItem.getUsage()) {
			Function aggregationType = dataItem.getAggregationType();
			if (aggregationType != null) {
				FunctionNameID functionNameID = aggregationType.getFunctionNameID();
				if (_dataItemHelper.isCountFunction(functionNameID)) {
					// The swap goes through the helper against _dataSelection, so the change lands
					// in the selection given to the constructor.
					_dataItemHelper.applyFunction(_dataSelection, dataItem, _sumFunction);
				}
			}
		}
	}

	/**
	 * Transform the data items directly referenced by the expression of a
	 * dataItem.
	 * 
	 * @param dataItem
	 * @throws OptimizationException
	 */
	public void transformExpressionsOnDataItem(DataItem dataItem) throws OptimizationException {
		ExpressionInterface expression = dataItem.getExpression();
		// Only ResourceAwareStringExpression expressions are walked; any other expression type, or
		// null, skips the referenced items.
		if (expression instanceof ResourceAwareStringExpression) {
			List directlyReferencedItems = _iqHelper
					.getDirectlyReferencedItems((ResourceAwareStringExpression) expression);
			Iterator iterator = directlyReferencedItems.iterator();
			while (iterator.hasNext()) {
				Object referencedItem = iterator.next();
				// Non-DataItem references such as columns are skipped. Each referenced item is
				// transformed one level deep only, without recursing into its own expression.
				if (referencedItem instanceof DataItem) {
					DataItem referencedDataItem = (DataItem) referencedItem;
					transformDataItem(referencedDataItem);
				}
			}
		}
	}

	/**
	 * Transform a dataItem: Transform count to sum, then transform related
	 * DataItems if dataItem is calculatedMeasure and tree is aggregated.
	 * 
	 * @param dataItem
	 * @throws OptimizationException
	 */
	public void transform(DataItem dataItem) throws OptimizationException {
		// The item itself is converted first, and its referenced items only when it is a
		// calculated measure whose tree is all additive aggregations.
		transformDataItem(dataItem);
		if (_dataItemHelper.isCalculatedMeasure(dataItem)) {
			if (_dataItemHelper.isDataItemTreeOfAdditiveAggregations(dataItem)) {
				transformExpressionsOnDataItem(dataItem);
			}
		}
	}

	/**
	 * Set DataItemHelper.
	 * 
	 * @param dataItemHelper
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper) {
		_dataItemHelper = dataItemHelper;
	}
}
