package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;

import java.util.Map;

/**
 * DESC
 */
public interface DataSelectionInfo
{
    DataItem[] getResultItems();

    DataItem[] getMeasureResultItems();

    Map getMeasureResultItemsWithFunctions();

    DataSelection getDataSelection();
}
