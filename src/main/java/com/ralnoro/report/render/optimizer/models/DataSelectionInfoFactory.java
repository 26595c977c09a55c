/*
 * Builds the DataSelectionInfo of one data selection and passes on any MetadataException raised
 * while reading its metadata.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.util.DataSelectionInfo;

/**
 * Creates the data selection information of queries.
 */
public interface DataSelectionInfoFactory
{
    DataSelectionInfo newInstance(DataSelection dataSelection) throws MetadataException;
}
