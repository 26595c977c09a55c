package com.ralnoro.report.render.drillstate;

import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The drill state saved with embedded data: one drill path of the saved crumb trail labels (which
 * also serve as its unique names).
 */
public class EmbeddedDrillStateProvider implements DrillStateProvider
{
    private final List _labels;

    public EmbeddedDrillStateProvider(List crumbTrailLabels)
    {
        // Null gives no drill path. The list passed in is kept itself, not copied.
        _labels = crumbTrailLabels == null ? new ArrayList() : crumbTrailLabels;
    }

    public List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples)
    {
        List infos = new ArrayList();
        // No labels give an empty list rather than an info with no members.
        if (!_labels.isEmpty())
        {
            // Fresh copies are made on each call, so no info shares a list with this provider or
            // with another info. Both flags are ignored.
            infos.add(new DrillStateInfo(new ArrayList(_labels), new ArrayList(_labels)));
        }
        return infos;
    }
}
