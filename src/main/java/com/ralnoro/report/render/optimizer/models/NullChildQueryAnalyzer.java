/*
 * Reports that child queries can never be aggregated on the parent, with or without split data
 * items.
 */
package com.ralnoro.report.render.optimizer.models;

public final class NullChildQueryAnalyzer implements ChildQueryAnalyzer {
    
	public boolean canAggregateOnParentWithoutSplitDataItems(
			LookThroughQueryModelInterface[] childQueryModels) {
		return false;
	}

	public boolean canAggregateOnParentWithSplitDataItems(
			LookThroughQueryModelInterface[] childQueryModels) {
		return false;
	}

}
