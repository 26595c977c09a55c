/*
 * Resolves a calculated data item by handing it, together with the optimized child selection and
 * the data item mapper, to the expression resolver's identifier resolution.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;

public class DefaultParentDataItemResolver extends AbstractParentDataItemResolver {
	
	protected DataItem resolveCalculatedItem(DataItem originalDataItem, DataSelection optimizedChildDataSelection, DataItemMapper dataItemMapper, ExpressionResolver expressionResolver) throws OptimizationException {
		// The resolver's result and any OptimizationException are passed straight through; this
		// method adds no checks of its own.
		return expressionResolver.resolveDataItemIdentifier(originalDataItem, optimizedChildDataSelection, dataItemMapper);
	}
}
