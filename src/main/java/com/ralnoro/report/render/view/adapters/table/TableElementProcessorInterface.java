package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;

/**
 * Walks the elements of a table and hands each to a handler.
 */
public interface TableElementProcessorInterface
{
    /**
     * Decides which elements the handler sees and in what order.
     */
    void processTable(Table table, TableElementHandlerInterface tableElementHandler) throws ReportRenderException;
}
