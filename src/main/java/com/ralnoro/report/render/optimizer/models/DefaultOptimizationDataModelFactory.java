/*
 * Supplies a new DefaultOptimizationDataModel on every call.
 */
package com.ralnoro.report.render.optimizer.models;

public class DefaultOptimizationDataModelFactory implements OptimizationDataModelFactory 
{
	public OptimizationDataModel newInstance()
	{
		return new DefaultOptimizationDataModel();
	}

}
