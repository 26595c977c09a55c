/*
 * Chooses the count-to-sum transformer for a child data selection. When aggregation is on the
 * parent, it asks the analyzer helper whether the child's model is ROLAP and builds a
 * ParentAggregationCountToSumTransformer that uses SUM; otherwise it returns a
 * NullCountToSumTransformer. A MetadataException is rethrown as an OptimizationException with a
 * resource-bundle message.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.util.DataAnalyzerHelper;
import com.ralnoro.report.render.optimizer.util.DataAnalyzerUtil;
import com.ralnoro.report.render.util.DataSelectionInfo;

/**
 * Returns CountToSumTransformer based on whether aggregation happens on the
 * parent.
 */

public class ParentAggregationCountToSumTransformerFactory implements CountToSumTransformerFactory {
	/**
	 * Default helper, which setDataAnalyzerHelper can replace; a replacement only affects
	 * newInstance calls made after it is set.
	 */
	private DataAnalyzerHelper _dataAnalyzerHelper = new DataAnalyzerUtil();

	public ParentAggregationCountToSumTransformerFactory() {
		super();
	}

	public CountToSumTransformer newInstance(boolean aggregationOnParent, DataSelectionInfo childDataSelection)
			throws OptimizationException {
		if (aggregationOnParent) {
			try {
				DataSelection dataSelection = childDataSelection.getDataSelection();
				boolean isRolap = _dataAnalyzerHelper.isModelROLAP(dataSelection);
				return new ParentAggregationCountToSumTransformer(dataSelection, FunctionNameID.SUM, isRolap);
			} catch (MetadataException e) {
				throw new OptimizationException(e, RB
						.getStringResource("ParentAggregationCountToSumTransformerFactory.newInstance.Metadata.exception.txt"));
			}
		} else {
			// childDataSelection is never read on this branch, so a null argument passes here
			// without error.
			return new NullCountToSumTransformer();
		}
	}

	public void setDataAnalyzerHelper(DataAnalyzerHelper dataAnalyzerHelper) {
		_dataAnalyzerHelper = dataAnalyzerHelper;
	}
}
