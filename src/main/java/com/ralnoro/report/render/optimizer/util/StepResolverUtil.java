package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Carries the steps (rank and member filters) of a query or data item over to the optimized
 * data selection. A step that refers to none of the data items the optimizer replaced is used as
 * it is; one that does cannot be carried over (steps cannot be rebuilt on other items), so the
 * optimization of the query fails.
 */
public final class StepResolverUtil
{
    /**
     * Static helpers only; the class cannot be instantiated.
     */
    private StepResolverUtil()
    {
    }

    /**
     * @param steps the steps of the original query or data item (null for none)
     * @param optimizedDataSelection the selection the steps are for
     * @param dataItemMapper the mapping of the original items to the optimized ones
     * @return the steps for the optimized selection (null if steps is null)
     */
    public static List resolveSteps(List steps, DataSelection optimizedDataSelection, DataItemMapper dataItemMapper) throws OptimizationException
    {
        if (steps == null)
        {
            return null;
        }
        // The output keeps the input order and holds the very same step objects; nothing is
        // rebuilt.
        List resolved = new ArrayList(steps.size());
        for (Iterator it = steps.iterator(); it.hasNext();)
        {
            Object step = it.next();
            // With no mapper, or a step of another type, nothing is checked and the step is kept.
            if (step instanceof StepInterface && dataItemMapper != null)
            {
                // Checks every data item the step uses.
                List items = ((StepInterface) step).getResources(DataItem.class, 65535);
                // A step reporting no items is kept.
                for (Iterator i = items == null ? new ArrayList().iterator() : items.iterator(); i.hasNext();)
                {
                    DataItem item = (DataItem) i.next();
                    DataItem optimized = dataItemMapper.getOptimizedDataItem(item);
                    // An unmapped item, or one mapped to itself, is fine; only an item replaced by
                    // another fails the optimization.
                    if (optimized != null && optimized != item)
                    {
                        throw new OptimizationException(RB.getStringResource("StepResolverUtil.resolveSteps.MappedDataItem.txt"));
                    }
                }
            }
            resolved.add(step);
        }
        return resolved;
    }
}
