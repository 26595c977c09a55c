/*
 * A no-op count-to-sum transform: the data item is left unchanged and no exception is thrown.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.optimizer.OptimizationException;

public class NullCountToSumTransformer implements CountToSumTransformer {

	public void transform(DataItem dataItem) throws OptimizationException {
	}

}
