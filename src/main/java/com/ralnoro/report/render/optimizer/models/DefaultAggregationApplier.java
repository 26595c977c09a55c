/*
 * Copies the aggregation function of an original data item onto its optimized counterpart. The
 * copy only happens when the original has an aggregation and its usage is AGGREGATE or DETAIL. The
 * data item helper must also accept that aggregation for the optimized item. The helper defaults
 * to DataItemUtil and can be swapped through setDataItemHelper.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * Default implementation for the aggregation applier.
 */
public class DefaultAggregationApplier implements AggregationApplier {
	private DataItemHelper _dataItemHelper;

	public DefaultAggregationApplier () {
		_dataItemHelper = new DataItemUtil();
	}

	@Override
	public void apply (DataItem originalDataItem, DataItem optimizedDataItem) throws MetadataException {
		Function originalAggregation = originalDataItem.getAggregationType();
		if(originalAggregation != null)
		{
			DataItemActionType originalUsage = originalDataItem.getUsage();
			// Items with any other usage keep whatever aggregation the optimized item already has.
			if(originalUsage == DataItemActionType.USAGE_AGGREGATE || originalUsage == DataItemActionType.USAGE_DETAIL)
			{
				if ( _dataItemHelper.isValidAggregationType(optimizedDataItem, originalAggregation)) {
					// The aggregation is first marked as supported on the optimized item and only
					// then made its current aggregation.
					optimizedDataItem.setAggregationTypeSupported(originalAggregation, true);
					optimizedDataItem.setAggregationType(originalAggregation);
				}
			}
		}
	}

	public void setDataItemHelper (DataItemHelper helper) {
		_dataItemHelper = helper;
	}
}
