package com.ralnoro.report.render.pfs;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Thrown when the platform services cannot be started, reached or used.
 */
public class PfsException extends ReportRenderException
{
    public PfsException(String message)
    {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying service or I/O failure stays reachable.
     */
    public PfsException(Throwable cause, String message)
    {
        super(cause, message);
    }
}
