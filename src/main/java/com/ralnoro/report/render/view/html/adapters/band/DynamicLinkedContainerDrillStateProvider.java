/*
 * Supplies drill-state information for a multidimensional linked container. It asks the owning
 * adapter for its children's data sets on every call and turns each data set's OLAP drill states
 * into DrillStateInfo objects through a factory. Any drill state whose unique names match one
 * already gathered is dropped.
 */
package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.drillstate.DefaultDrillStateInfoFactory;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.swing.visuals.olaptableview.OLAPDrillStateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DynamicLinkedContainerDrillStateProvider implements DrillStateProvider
{
    private MDLinkedContainerAdapter _linkedContainerAdapter;

    private final DefaultDrillStateInfoFactory _drillStateInfoFactory;

    public DynamicLinkedContainerDrillStateProvider(MDLinkedContainerAdapter linkedContainerAdapter)
    {
        _drillStateInfoFactory = new DefaultDrillStateInfoFactory();
        _linkedContainerAdapter = linkedContainerAdapter;
    }

    /**
     * Reads the owners from the adapter each time instead of caching them, so the result follows
     * the adapter's current children.
     */
    BusinessQueryToOLAPDataSetAdapter[] getDataOwners()
    {
        return _linkedContainerAdapter.getDrillStateDataOwners();
    }

    public List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples)
    {
        BusinessQueryToOLAPDataSetAdapter[] dataSets = getDataOwners();
        // A null array from the adapter counts as zero data sets, which gives an empty list.
        int dataSetCount = dataSets == null ? 0 : dataSets.length;

        List drillStateInfos = new ArrayList(dataSetCount);

        for (int i = 0; i < dataSetCount; i++)
        {
            BusinessQueryToOLAPDataSetAdapter dataOwner = dataSets[i];
            // Each element of the returned list is itself a List that describes one drill state;
            // it is cast below.
            List drillInfos = OLAPDrillStateUtil.getOLAPDrillStateInfo(dataOwner, includeAllMember, useCachedTuples);

            Iterator iter = drillInfos.iterator();

            while (iter.hasNext())
            {
                List drillInfo = (List) iter.next();

                DrillStateInfo drillStateInfo = _drillStateInfoFactory.newInstance(drillInfo, dataOwner);

                // The first occurrence wins and data set order is kept. If two children report the
                // same unique names, one entry is kept, bound to the earlier data set.
                if (isAdded(drillStateInfo, drillStateInfos) == false)
                {
                    drillStateInfos.add(drillStateInfo);
                }
            }
        }

        return drillStateInfos;
    }

    /**
     * Scans linearly and compares unique names with equals, stopping at the first match, so
     * gathering is quadratic in the number of drill states.
     */
    private boolean isAdded(DrillStateInfo drillStateInfo, List addedDrillStateInfos)
    {
        boolean isAdded = false;

        Iterator iter = addedDrillStateInfos.iterator();

        while (iter.hasNext() && (! isAdded))
        {
            DrillStateInfo addedDrillStateInfo = (DrillStateInfo) iter.next();

            isAdded = addedDrillStateInfo.getDrillStateUniqueNames().equals(
                    drillStateInfo.getDrillStateUniqueNames());
        }

        return isAdded;
    }
}
