package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.data.IQData;

/**
 * Analyses the data items of a query for the optimizer.
 */
public interface DataAnalyzerHelper
{
    /**
     * Returns the data type as an int code; metadata failures surface as MetadataException.
     */
    int getDataType(IQData iqData) throws MetadataException;

    boolean isModelROLAP(DataSelection dataSelection) throws MetadataException;
}
