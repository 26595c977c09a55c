/*
 * Works in two passes over aggregate items of a parent query. transform walks the cloned parent
 * selection's result items and, for each item whose usage is aggregate, asks every configured
 * transformer in array order for a calculator. The calculators are collected into a list.
 * calculate later runs them in that same order against the optimized parent selection and the
 * mapper. transform must therefore be called before calculate; otherwise calculate does nothing.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultParentQueryTransformer implements ParentQueryTransformer
{
	/**
	 * Appended to by every transform call and never cleared in this class; each entry must be a
	 * DataItemCalculator, as calculate casts it.
	 */
	private List _calculators = new ArrayList();
	private final DataItemTransformer[] _dataItemTransformers;
	public DefaultParentQueryTransformer(final DataItemTransformer[] dataItemTransformers)
	{
		_dataItemTransformers = dataItemTransformers;
	}
	public void transform(final DataSelection clonedParentDataSelection)
		throws OptimizationException
	{
		List resultItems = clonedParentDataSelection.getResultItems();
		Iterator iter = resultItems.iterator();
		while (iter.hasNext()) 
		{
			final DataItem dataItem = (DataItem)iter.next();
			// Non-aggregate result items produce no calculators.
			if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE)
			{
				for (int i = 0; i < _dataItemTransformers.length; i++) 
				{
					_calculators.add(_dataItemTransformers[i].transform(clonedParentDataSelection, dataItem));
				}
			}
		}

	}
	public void calculate(final DataSelection optimizedParentDataSelection, final DataItemMapper dataItemMapper)
			throws OptimizationException 
	{
		Iterator iter = _calculators.iterator();
		while (iter.hasNext()) 
		{
			DataItemCalculator calculator = (DataItemCalculator)iter.next();
			calculator.calculate(optimizedParentDataSelection, dataItemMapper);
		}
	}
}
