package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;

/**
 * Searches a data selection for the data items an optimization needs.
 */
public interface DataSelectionSearcher
{
    /**
     * Both look up by qualified column: this one among the references, the next among the items on
     * the map.
     */
    DataItemReference findDataItemReference(QualifiedColumn qualifiedColumn);

    DataItem findDataItemOnMap(QualifiedColumn qualifiedColumn);
}
