/*
 * Chooses the parent query transformer from the aggregation-on-parent flag. With aggregation, each
 * aggregate item gets an average calculator and then an additive one; without it, a null
 * transformer is used.
 */
package com.ralnoro.report.render.optimizer.models;

public class DefaultParentQueryTransformerFactory implements ParentQueryTransformerFactory
{

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.models.ParentQueryTransformerFactory#newInstance(boolean)
	 */
	public ParentQueryTransformer newInstance(boolean aggregationOnParent)
	{
		ParentQueryTransformer result;
		if (aggregationOnParent) 
		{
			DataItemTransformer[] transformers = new DataItemTransformer[] {new AvgTransformer(),new AdditiveTransformer()};
			result = new DefaultParentQueryTransformer(transformers);
		}
		else
			result = new NullParentQueryTransformer();
		return result;
	}

}
