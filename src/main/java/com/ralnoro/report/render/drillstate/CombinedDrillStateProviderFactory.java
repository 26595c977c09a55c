package com.ralnoro.report.render.drillstate;

import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * Each call builds a separate provider over the given data sets, so no state is shared between
 * providers.
 */
public class CombinedDrillStateProviderFactory implements DrillStateProviderFactory
{

    /**
     * Returns a new CombinedDrillStateProvider wrapping the given
     * OLAPDataSets.
     * 
     * @param olapDataSets the OLAPDataSets that are to be wrapped.
     * @return a new DrillStateProvider.
     */
    public DrillStateProvider newInstance(OLAPDataSetInterface[] olapDataSets)
    {
        // The array is passed through as given; whatever checks exist for null or empty input
        // happen in the provider.
        return new CombinedDrillStateProvider(olapDataSets);
    }

}
