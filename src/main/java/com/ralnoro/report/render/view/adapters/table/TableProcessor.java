package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;

/**
 * Walks the elements of a table (labels, caption, columns, column groups, rows, row groups and
 * their cells) and hands each one to a handler.
 */
public class TableProcessor
{
    /**
     * Static helpers only; no instances.
     */
    private TableProcessor()
    {
    }

    /**
     * Walks the table with the default element processor.
     */
    public static void process(Table table, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        // A new DefaultTableElementProcessor per call, so no walk state carries over between
        // tables.
        process(table, tableElementHandler, new DefaultTableElementProcessor());
    }

    /**
     * Walks the table with the given element processor.
     */
    public static void process(Table table, TableElementHandlerInterface tableElementHandler,
                               TableElementProcessorInterface tableElementProcessor) throws ReportRenderException
    {
        // Pure delegation: the given processor alone controls which elements reach the handler and
        // in what order.
        tableElementProcessor.processTable(table, tableElementHandler);
    }
}
