package com.ralnoro.report.render.view;

import com.ralnoro.report.render.ReportRenderException;

/**
 * A rendered view of a report model (HTML or PDF), built by a ViewFactoryInterface from a view
 * configuration.
 */
public interface ViewInterface
{
    /**
     * Prepares the view for writing.
     */
    void initialize() throws ReportRenderException;

    /**
     * Writes the view to the given rendering context.
     */
    void write(RenderingContextInterface context) throws ReportRenderException;

    /**
     * Releases what the view holds for one section.
     */
    void close(int sectionIndex) throws ReportRenderException;

    /**
     * Releases what the view holds.
     */
    void close() throws ReportRenderException;
}
