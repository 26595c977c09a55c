package com.ralnoro.report.render.view.html.adapters;

/**
 * DESC
 */
public interface AdapterProxy
{
    VisualAdapterInterface getDelegateAdapter();

    void setDelegateAdapter(VisualAdapterInterface adapter);
}
