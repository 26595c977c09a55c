package com.ralnoro.report.render.drillstate;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the drill state info of one drill path (the members drilled through, outermost first):
 * the labels shown in the crumb trail and the unique names that identify the path.
 */
public class DefaultDrillStateInfoFactory
{
    /**
     * @param drillInfo the members of the path (members, tuple elements or texts)
     * @param dataOwner the provider of the query whose data was drilled (not needed for the
     *        info itself)
     */
    public DrillStateInfo newInstance(List drillInfo, BusinessQueryProviderInterface dataOwner)
    {
        List labels = new ArrayList();
        List uniqueNames = new ArrayList();
        // A null list gives an info with empty label and unique-name lists.
        for (Iterator it = drillInfo == null ? new ArrayList().iterator() : drillInfo.iterator(); it.hasNext();)
        {
            Object element = it.next();
            String label;
            String uniqueName;
            if (element instanceof MemberInterface)
            {
                label = ((MemberInterface) element).getLabel();
                uniqueName = ((MemberInterface) element).getUniqueName();
            }
            else if (element instanceof TupleElementInterface)
            {
                // Any exception from the tuple element makes its string form both label and unique
                // name, so one element cannot stop the whole path.
                try
                {
                    label = ((TupleElementInterface) element).getLabel();
                    uniqueName = ((TupleElementInterface) element).getName();
                }
                catch (Exception e)
                {
                    label = uniqueName = String.valueOf(element);
                }
            }
            else
            {
                // Texts and other objects use their string form for both. A null entry becomes
                // "null".
                label = uniqueName = String.valueOf(element);
            }
            // Labels are never null, but a unique name from a member or tuple element may stay
            // null.
            labels.add(label == null ? "" : label);
            uniqueNames.add(uniqueName);
        }
        return new DrillStateInfo(labels, uniqueNames);
    }
}
