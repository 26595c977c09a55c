package com.ralnoro.report.render.data;

import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.util.List;

/**
 * Supplies the drill state information of an OLAP data set.
 */
public interface OLAPDrillStateInfoInterface
{
    /**
     * The two flags are chosen per call, so one implementation serves both the all-member and the
     * cached-tuple cases.
     */
    List getOLAPDrillStateInfo(OLAPDataSetInterface olapDataSet, boolean includeAllMember, boolean useCachedTuples);
}
