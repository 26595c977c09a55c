package com.ralnoro.report.render.view.adapters.graph;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when a graph cannot be built, sized or styled.
 */
public class GraphException extends ReportRenderException
{
    /**
     * Cause comes first, message second, matching the ReportRenderException constructor it calls.
     */
    public GraphException(Throwable cause, String message)
    {
        super(cause, message);
    }
}
