package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * Creates the hint handlers of adapters.
 */
public interface HintHandlerFactory
{
    /**
     * Makes the handler for the given adapter.
     */
    HintHandler newHintHandler(VisualAdapterInterface adapter);
}
