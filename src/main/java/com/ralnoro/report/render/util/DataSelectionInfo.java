package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;

import java.util.Map;

/**
 * What is known about a data selection: its data items and their roles, as the optimizer reads them.
 */
public interface DataSelectionInfo
{
    DataItem[] getResultItems();

    DataItem[] getMeasureResultItems();

    /**
     * A raw Map, so callers must cast its keys and values themselves.
     */
    Map getMeasureResultItemsWithFunctions();

    DataSelection getDataSelection();
}
