package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;

/**
 * Template for resolving a parent data item from its optimized children: resolve is final and
 * fixes the branch, subclasses only supply how calculated items are rebuilt.
 */
public abstract class AbstractParentDataItemResolver implements ParentDataItemResolver {
	private static Class<AbstractParentDataItemResolver> MY_CLASS = AbstractParentDataItemResolver.class;
	
	//helper of elemental modification of DataItems
	protected DataItemHelper _dataItemHelper = new DataItemUtil();

	/**
	 * Setter of the data item helper
	 * 
	 * @param dataItemHelper
	 */
	public void setDataItemHelper(DataItemHelper dataItemHelper) {
		// Replaces the default DataItemUtil; the calculated-item check in resolve goes through
		// whatever helper is set here.
		_dataItemHelper = dataItemHelper;
	}

	/**
	 * Resolve parent data item of given child data items
	 * 
	 * @param originalDataItem
	 * @param optimizedChildDataSelection
	 * @param dataItemMapper
	 * @param expressionResolver 
	 * @return
	 * @throws OptimizationException
	 */
	public final DataItem resolve(DataItem originalDataItem,
								  DataSelection optimizedChildDataSelection,
								  DataItemMapper dataItemMapper, 
								  ExpressionResolver expressionResolver) throws OptimizationException {
		final String METHOD_NAME = "resolve(...)";
		
		// The check keeps the toString and objectID calls for the log arguments from running when
		// debug logging is off.
		if(RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.enter(MY_CLASS, this, METHOD_NAME, 
								 DataItemUtil.toString(originalDataItem), optimizedChildDataSelection, 
								 RendererLogger.objectID(dataItemMapper), expressionResolver);
		}
		
		DataItem optimizedParentDataItem;
		
		// Calculated items have no direct counterpart in the mapper, so they are rebuilt from the
		// optimized child selection; plain items are looked up as already mapped.
		if (_dataItemHelper.isCalculatedItem(originalDataItem)) {
			optimizedParentDataItem = resolveCalculatedItem(originalDataItem, optimizedChildDataSelection, dataItemMapper, expressionResolver);
		} else {
			optimizedParentDataItem = dataItemMapper.getOptimizedDataItem(originalDataItem);
		}
		
		// Logged on exit so the trace pairs the original item with the item returned for it.
		if(RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.exit(MY_CLASS, METHOD_NAME, DataItemUtil.toString(optimizedParentDataItem));
		}
			
		return optimizedParentDataItem;
	}

	/**
	 * Resolve parent data item composed by some calculation.
	 * 
	 * @param originalDataItem
	 * @param optimizedChildDataSelection
	 * @param dataItemMapper
	 * @param expressionResolver
	 * @return
	 * @throws OptimizationException
	 */
	protected abstract DataItem resolveCalculatedItem(
			DataItem originalDataItem,
			DataSelection optimizedChildDataSelection,
			DataItemMapper dataItemMapper, ExpressionResolver expressionResolver)
			throws OptimizationException;
}
