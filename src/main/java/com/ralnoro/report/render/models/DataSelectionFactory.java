package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;

/**
 * Creates the look-through data selections that by-group queries are built on.
 */
public interface DataSelectionFactory
{
    /**
     * The new selection is built on the parent selection given.
     */
    LookThroughDataSelection newLookThroughDataSelection(DataSelection parentDataSelection);
}
