/*
 * Filters the table walk so that the handler's process method is called only for elements whose
 * chain of ancestors matches a fixed array of classes. Every hook inherited from the abstract
 * walker forwards to processIfInContext with the same context. The walk itself still descends into
 * every child, so a parent that does not match does not hide matching descendants.
 */
package com.ralnoro.report.render.view.adapters.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.ReportRenderException;

public class ContextAwareTableElementProcessor extends AbstractTableElementProcessor
{
    /**
     * Classes are matched from the end: the last entry against the element itself, the one before
     * against its parent, and so on up. The array is kept as given, not copied.
     */
    private final Class[] _context;

    public ContextAwareTableElementProcessor(Class[] context)
    {
        _context = context;
    }

    /**
     * Each override below filters in the same way. The element type only decides which walker hook
     * it answers.
     */
    @Override
    protected void doProcessRowGroup(RowGroup rowGroup, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(rowGroup, _context, tableElementHandler);
    }

    @Override
    protected void doProcessRows(Rows rows, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(rows, _context, tableElementHandler);
    }

    @Override
    protected void doProcessColumnGroup(ColumnGroup columnGroup, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(columnGroup, _context, tableElementHandler);
    }

    @Override
    protected void doProcessColumns(Columns columns, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(columns, _context, tableElementHandler);
    }

    @Override
    protected void doProcessCell(Cell cell, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(cell, _context, tableElementHandler);

    }

    @Override
    protected void doProcessLabel(Label label, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(label, _context, tableElementHandler);

    }

    @Override
    protected void doProcessColumn(Column column, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(column, _context, tableElementHandler);

    }

    @Override
    protected void doProcessRow(Row row, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        processIfInContext(row, _context, tableElementHandler);
    }

    @Override
    protected void doProcessCaption(Caption caption, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(caption, _context, tableElementHandler);
    }

    @Override
    protected void doProcessSummary(Summary summary, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(summary, _context, tableElementHandler);

    }

    @Override
    protected void doProcessValues(Values values, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(values, _context, tableElementHandler);

    }

    @Override
    protected void doProcessValue(Value value, TableElementHandlerInterface tableElementHandler)
                    throws ReportRenderException
    {
        processIfInContext(value, _context, tableElementHandler);
    }

    /**
     * Example: with context {Rows, Row} and a Row whose parent is a Rows, i=1 checks Row and steps
     * to the parent, i=0 checks Rows and steps up again, and the loop ends returning true. If that
     * Row's parent were a RowGroup, i=0 would fail and return false. An empty context returns true
     * for every element. A missing ancestor also fails, because isInstance(null) is false.
     */
    private static final boolean elementIsInContext(ViewElement viewElement, Class[] context)
    {
        Object element = viewElement;
        // Note: intentionally iterate from last (index=0 is last) in context
        for (int i = context.length - 1; i >= 0; i--)
        {
            Class clazz = context[i];

            // Note: check first if it's the right type
            if (!clazz.isInstance(element))
            {
                return false;
            }

            // Note: then get its parent which will then be checked in the next iteration
            element = ((ReportElement) element).getParent();
        }

        return true;
    }

    /**
     * Will call element handler process if the element being processed is within the context.
     *
     * @param viewElement ViewElement to process
     * @param context the context array
     * @param tableElementHandler the element handler
     * @throws ReportRenderException a report render exception
     */
    private static final void processIfInContext(ViewElement viewElement, Class[] context,
                    TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        // Elements outside the context are skipped without notice. Exceptions from the handler
        // propagate out through the walk to the caller of processTable.
        if (elementIsInContext(viewElement, context))
            tableElementHandler.process(viewElement);
    }

}
