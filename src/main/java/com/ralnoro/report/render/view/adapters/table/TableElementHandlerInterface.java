package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;

/**
 * Receives the elements of a table, one at a time, as a table processor walks it.
 */
public interface TableElementHandlerInterface
{
    /**
     * Handlers may throw ReportRenderException; the processor's signature lets it reach the
     * caller.
     */
    void process(ViewElement element) throws ReportRenderException;
}
