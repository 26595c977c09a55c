package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * An adapter of a stored process element, with its execution helper.
 */
public interface SASProcessAdapterInterface extends VisualAdapterInterface
{
    /**
     * May be null when a proxy's delegate runs no process.
     */
    SASProcessAdapterHelper getSASProcessHelper();
}
