package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * DESC
 */
public interface HintHandlerFactory
{
    HintHandler newHintHandler(VisualAdapterInterface adapter);
}
