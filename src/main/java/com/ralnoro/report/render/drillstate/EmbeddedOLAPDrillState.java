package com.ralnoro.report.render.drillstate;

import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

/**
 * The drill state (crumb trail) of a table of embedded data: shown as saved, never cached from
 * live tuples, since embedded data cannot be drilled.
 */
public class EmbeddedOLAPDrillState extends OLAPDrillState
{
    public EmbeddedOLAPDrillState()
    {
        // Set in the constructor, so the instance never starts out using cached tuples.
        setUseCachedTuples(false);
    }
}
