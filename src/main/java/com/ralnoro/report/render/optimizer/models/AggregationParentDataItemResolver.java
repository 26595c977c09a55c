package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;

/**
 * The parent data items of calculated data items in an aggregation data
 * selection requires special handling.
 */
public class AggregationParentDataItemResolver extends AbstractParentDataItemResolver {
    /**
     * Resolves a reference for a calculated Aggregation data item from an
     * optimized child data selection. There are two strategies to use depending
     * on the Aggregation function type used.
     */
    protected DataItem resolveCalculatedItem(DataItem originalDataItem, DataSelection optimizedChildDataSelection, DataItemMapper dataItemMapper, ExpressionResolver expressionResolver) throws OptimizationException {
        // The result may stay null when neither the map nor the expression resolver yields an
        // item; callers receive that null unchanged.
        DataItem optimizedParentDataItem;

        // Only additive functions can be taken straight from the child, because the child already
        // aggregated them and summing those partial results gives the same total.
        if (_dataItemHelper.isAggregationInternalAggregationAdditiveFunction(originalDataItem.getAggregationType().getFunctionNameID())) {
            // The Aggregation data item has an additive internal aggregation
            // function. The optimized DataItem for this original Aggregation
            // data item from the optimizedChildDataSelection should have been
            // a result item already. We can get it directly from the map.
            optimizedParentDataItem = dataItemMapper.getOptimizedDataItem(originalDataItem);

            if (optimizedParentDataItem == null) {
                // If the optimized child data selection was not an Aggregation,
                // then there may not have been an optimized data item in the map.
                // In this case, try to resolve using an expression.
                optimizedParentDataItem = expressionResolver.resolveDataItemIdentifier(originalDataItem, optimizedChildDataSelection, dataItemMapper);
            }
        } else {
            // Non-additive functions are always resolved using an expression.
            optimizedParentDataItem = expressionResolver.resolveDataItemIdentifier(originalDataItem, optimizedChildDataSelection, dataItemMapper);
        }

        return optimizedParentDataItem;
    }
}
