package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;

/**
 * DESC
 */
public interface DataSelectionSearcher
{
    DataItemReference findDataItemReference(QualifiedColumn qualifiedColumn);

    DataItem findDataItemOnMap(QualifiedColumn qualifiedColumn);
}
