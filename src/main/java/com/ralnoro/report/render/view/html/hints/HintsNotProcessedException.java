package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when the hints of a report are not to be processed.
 */
public class HintsNotProcessedException extends ReportRenderException
{
    /**
     * It is a ReportRenderException, so callers that catch those also catch this.
     */
    public HintsNotProcessedException(String message)
    {
        super(message);
    }
}
