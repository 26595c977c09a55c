package com.ralnoro.report.render.drillstate;

import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Creates the drill state providers of OLAP data sets.
 */
public interface DrillStateProviderFactory
{
    /** A provider of the drill state of the data sets together. */
    DrillStateProvider newInstance(OLAPDataSetInterface[] olapDataSets);
}
