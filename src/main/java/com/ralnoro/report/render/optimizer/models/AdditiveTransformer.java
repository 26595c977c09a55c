package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * This DataItemTransformer handles additive data item aggregation function in the way that aggregating 
 * data items are transformed without composing new ones.
 */
public class AdditiveTransformer implements DataItemTransformer {

	//helper of elemental modification of DataItems
	private DataItemHelper _dataItemHelper = new DataItemUtil();
	
	/**
	 * {@inheritDoc}
	 */
	public DataItemCalculator transform(DataSelection originalDataSelection,
			DataItem originalDataItem) throws OptimizationException {

		// Items without an additive aggregation get a calculator that does nothing, so callers
		// never receive null.
		DataItemCalculator dataItemCalculator = new NullDataItemCalculator();
		
		Function function = originalDataItem.getAggregationType();
		// A null aggregation type counts as non-additive and keeps the null calculator.
		if(function != null && _dataItemHelper.isAggregationInternalAggregationAdditiveFunction(function.getFunctionNameID())) {
			// Additive aggregations can be summed again over already aggregated child values, so
			// no new items are composed.
			dataItemCalculator = new SumCalculator(originalDataItem);
		}
		
		return dataItemCalculator;
	}

}
