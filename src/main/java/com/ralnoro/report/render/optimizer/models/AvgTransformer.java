package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;

/**
 * This transformer transforms the data item with Average function into data items with SUM and COUNT functions. 
 * The returned calculator then divides the SUM item by the COUNT item.
 */
public class AvgTransformer implements DataItemTransformer {
	//helper of elemental modification of DataItems
	private DataItemHelper _dataItemHelper = new DataItemUtil();	
	
	/**
	 * Setter of DataItemHelper helper.
	 * 
	 * @param dataItemHelper
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper) {
		_dataItemHelper = dataItemHelper;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	public DataItemCalculator transform(DataSelection dataSelection,
										DataItem originalDataItem) throws OptimizationException {
		// A non-average item returns the null calculator and the selection is left unchanged.
		DataItemCalculator calculator = new NullDataItemCalculator();
		
		Function aggregationType = originalDataItem.getAggregationType();
		// A null aggregation type is treated as not an average.
		if(aggregationType != null && _dataItemHelper.isAvgFunction(aggregationType.getFunctionNameID())) {
			// get base data item
			DataItem baseDataItem = _dataItemHelper.getBaseDataItem(originalDataItem);
			
			try {
				// get original data item role
				Role role = dataSelection.getResultItemRole(originalDataItem);
				
				/* prepare sum data item */
				DataItemReference sumDataItem = _dataItemHelper.newDataItemReference(dataSelection, baseDataItem);
				// Each helper item takes the role of the average item so it is grouped the same
				// way in the child selection.
				_dataItemHelper.addResultItem(dataSelection, sumDataItem, role);
				_dataItemHelper.applyFunction(dataSelection, sumDataItem, FunctionNameID.SUM);
				final String avgLabel = originalDataItem.getLabel();
				// The label suffixes only tell the two helper items apart. Example: label "Price"
				// gives "Price_SUM" and "Price_COUNT".
				final String sumLabel = avgLabel + "_SUM";
				sumDataItem.setLabel(sumLabel);				

				/* prepare count data item */
				DataItemReference countDataItem = _dataItemHelper.newDataItemReference(dataSelection, baseDataItem);
				_dataItemHelper.addResultItem(dataSelection, countDataItem, role);
				_dataItemHelper.applyFunction(dataSelection, countDataItem, FunctionNameID.COUNT);
				final String countLabel = avgLabel + "_COUNT";
				countDataItem.setLabel(countLabel);				
				
				// The calculator keeps the original average item to copy its role and label and to
				// find its mapping when it later divides SUM by COUNT.
				calculator = new AvgCalculator(originalDataItem, sumDataItem, countDataItem);
			} catch (MetadataException e) {
				throw new OptimizationException(e,e.getMessage());
			}			
		}
		return calculator;
	}
}
