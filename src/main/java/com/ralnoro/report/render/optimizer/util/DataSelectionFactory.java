package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Creates the look-through data selections that optimized queries are built on.
 */
public interface DataSelectionFactory
{
    /**
     * Builds a look-through selection over the given one for an optimized query.
     */
    DataSelection newLookThroughDataSelection(DataSelection dataSelection);
}
