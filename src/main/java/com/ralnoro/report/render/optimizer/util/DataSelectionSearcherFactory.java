/*
 * The searcher's find methods take only a column, so the data selection they search is fixed here,
 * when the searcher is created.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataSelection;

/**
 * Creates data selection searchers.
 */
public interface DataSelectionSearcherFactory
{
    DataSelectionSearcher newInstance(DataSelection dataSelection);
}
