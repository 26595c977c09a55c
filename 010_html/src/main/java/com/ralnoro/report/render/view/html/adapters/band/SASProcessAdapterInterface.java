package com.ralnoro.report.render.view.html.adapters.band;

/**
 * DESC
 */
public interface SASProcessAdapterInterface
{
    SASProcessAdapterHelper getSASProcessHelper();
}
