package com.ralnoro.report.render;

/**
 * Lets a running render find out whether its request was cancelled.
 */
public interface CancellationInterface
{
    /**
     * @return true once the render has been cancelled.
     */
    boolean isCancelled();

    /**
     * @throws ReportCancelledException if the render has been cancelled.
     */
    void throwIfCancelled() throws ReportCancelledException;
}
