package com.ralnoro.report.render.drillstate;

import com.ralnoro.report.render.data.DefaultDataUtil;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.Arrays;
import java.util.List;

/**
 * The drill state of several OLAP data sets together: their drill paths, each path (by unique
 * names) once, in the order of the data sets.
 */
public class CombinedDrillStateProvider implements DrillStateProvider
{
    private final OLAPDataSetInterface[] _olapDataSets;

    public CombinedDrillStateProvider(OLAPDataSetInterface[] olapDataSets)
    {
        // Null becomes an empty array, which gives an empty drill state. The array passed in is
        // kept itself, not copied.
        _olapDataSets = olapDataSets == null ? new OLAPDataSetInterface[0] : olapDataSets;
    }

    public List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples)
    {
        // A new DefaultDataUtil is made on each call, and both flags are passed on unchanged.
        return new DefaultDataUtil().getDrillStateInfoList(Arrays.asList(_olapDataSets), includeAllMember, useCachedTuples);
    }
}
