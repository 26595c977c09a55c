/*
 * Chooses the look-through query model implementation for query data: masters get a cloned model,
 * others a plain one.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.models.data.IQData;

public class DefaultLookThroughQueryModelFactory implements LookThroughQueryModelFactory
{
	public LookThroughQueryModelInterface newInstance(IQData data, boolean isMaster)
	{
		// Null data is rejected before any model is built.
		if (data == null) throw new NullPointerException();
		LookThroughQueryModelInterface queryModel;
		if (isMaster) 
		{
			queryModel = new ClonedLookThroughQueryModel(data);
		}
		else 
		{
			queryModel = new LookThroughQueryModel(data);
		}
		return queryModel;
	}
}
