package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * DESC
 */
public interface DataSelectionSearcherFactory
{
    DataSelectionSearcher newInstance(DataSelection dataSelection);
}
