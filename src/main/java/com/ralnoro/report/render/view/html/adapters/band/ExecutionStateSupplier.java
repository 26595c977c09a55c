package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.AdapterManager;

/**
 * Supplies the execution state of the stored processes of a report from the adapters that its
 * adapter manager holds.
 */
public class ExecutionStateSupplier
{
    private final AdapterManager _adapterManager;

    /**
     * Keeps a reference to the manager, not a copy of the adapters it holds.
     */
    public ExecutionStateSupplier(AdapterManager adapterManager)
    {
        _adapterManager = adapterManager;
    }
}
