package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * Calculation of average data items. It computes number projections of base data item and divide these two projections.
 *
 */
public class AvgCalculator implements DataItemCalculator {

	private static final String DIV_FUNCTION = "/";
	
	//creates data item expressions
	private ExpressionFactory _expressionFactory = new DefaultExpressionFactory();
	//number result data item which returns sum
	private final DataItem _sumDataItem;
	//number result data item which returns count
	private final DataItem _countDataItem;
	//original average data item
	private final DataItem _avgDataItem;

	//helper of elemental modification of DataItems
	private DataItemHelper _dataItemHelper = new DataItemUtil();
	
	/**
	 * Constructor of the class.
	 * 
	 * @param avgDataItem
	 * @param sumDataItem
	 * @param countDataItem
	 */
	public AvgCalculator(DataItem avgDataItem, DataItem sumDataItem, DataItem countDataItem) {
		_avgDataItem = avgDataItem;
		_sumDataItem = sumDataItem;
		_countDataItem = countDataItem;
	}

	/**
	 * {@inheritDoc}
	 */
	public void calculate(DataSelection dataSelection,
			DataItemMapper dataItemMapper) throws OptimizationException {
		try {
			// find optimized SUM
			DataItem optimizedSumDataItem = dataItemMapper.getOptimizedDataItem(_sumDataItem);
			// Partial sums from the child selection are combined by summing them.
			_dataItemHelper.applyFunction(dataSelection, optimizedSumDataItem, FunctionNameID.SUM);
			
			// find optimized COUNT
			DataItem optimizedCountDataItem = dataItemMapper.getOptimizedDataItem(_countDataItem);
			// Partial counts are also combined with SUM, not COUNT; counting them would give the
			// number of child rows instead. Example: counts 3 and 2 sum to 5.
			_dataItemHelper.applyFunction(dataSelection, optimizedCountDataItem, FunctionNameID.SUM);
			
			// create new calculated item (AVG)
			ExpressionInterface expr = _expressionFactory.newOperatorExpression(DIV_FUNCTION, dataSelection, 
																				optimizedSumDataItem,  
																				optimizedCountDataItem);
			// add calculated item
			DataItem calculatedDataItem = null;
			// The division result must be registered in the selection before a reference to it can
			// be made and used as a result item.
			calculatedDataItem = _dataItemHelper.addDataItemToMap(expr, dataSelection);
			// The reference, not the registered item, is what becomes the result item and the
			// mapping target below.
			calculatedDataItem = _dataItemHelper.newDataItemReference(dataSelection, calculatedDataItem);
			
			// apply as a result
			_dataItemHelper.addResultItem(dataSelection, calculatedDataItem, 
					dataSelection.getResultItemRole(_avgDataItem));
			
			// set aggregation type
			_dataItemHelper.applyFunction(dataSelection, calculatedDataItem, FunctionNameID.INTERNAL_AGGREGATION);
			
			// set original label
			calculatedDataItem.setLabel(_avgDataItem.getLabel());
			
			// The mapping is keyed by the parent item of the average, so later lookups of that
			// parent return the calculated item.
			DataItem mappedItem = dataItemMapper.getParentItem(_avgDataItem);
			dataItemMapper.addMapping(mappedItem, calculatedDataItem);

		} catch(MetadataException e) {
			// Metadata failures are rethrown as OptimizationException with the same message.
			throw new OptimizationException(e, e.getMessage());
		}
	}

	/**
	 * Setter of new expression factory.
	 * 
	 * @param expressionFactory
	 */
	public void setExpressionFactory(ExpressionFactory expressionFactory) {
		_expressionFactory = expressionFactory;
	}

	/**
	 * Setter of DataItemHelper helper.
	 * 
	 * @param dataItemHelper
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper) {
		_dataItemHelper = dataItemHelper;
	}
}
