package com.ralnoro.report.render.view.html.adapters;

/**
 * An adapter that delegates to another adapter, which can be replaced.
 */
public interface AdapterProxy extends VisualAdapterInterface
{
    VisualAdapterInterface getDelegateAdapter();

    /**
     * Replacing the delegate changes what every later call on the proxy reaches.
     */
    void setDelegateAdapter(VisualAdapterInterface adapter);
}
