/*
 * Walks a table model depth-first in a fixed order and hands each element to an abstract doProcess
 * hook that a subclass fills in. The same handler object is passed unchanged through every call.
 * processTable visits the table's labels, caption, columns, column groups, rows and row groups in
 * that order. Each public processX method returns early on null, calls its own hook first and then
 * descends into the element's children, so a parent always reaches its hook before anything inside
 * it. Rows and Columns hold mixed lists that can nest further Rows or Columns, and row and column
 * groups recurse through their own group lists.
 */
package com.ralnoro.report.render.view.adapters.table;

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
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.ReportRenderException;

import java.util.Iterator;
import java.util.List;

/**
 * An abstract implementation of <code>TableElementProcessorInterface</code> which provides the
 * walk of the table structure. Derived classes must implement protected method to do work on
 * various classes within the table.
 */
public abstract class AbstractTableElementProcessor implements TableElementProcessorInterface
{

    /**
     * {@inheritDoc}
     */
    public void processTable(Table table, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        // Table-level labels come before the caption. The labels list must not be null, and each
        // entry is cast to Label, so an entry of another type throws ClassCastException.
        Iterator labelIter = table.getLabels().iterator();
        while (labelIter.hasNext())
        {
            Label label = (Label) labelIter.next();
            processLabel(label, tableElementHandler);
        }
        processCaption(table.getCaption(), tableElementHandler);
        if (table.getColumns() != null)
            processColumns(table.getColumns(), tableElementHandler);
        // The column-group and row-group lists are iterated directly, without a null check. The
        // table must therefore return lists for them, which may be empty, or a
        // NullPointerException is thrown.
        processColumnGroups(table.getColumnGroups(), tableElementHandler);
        // processRows checks for null itself, so a table with no Rows block goes straight on to
        // its row groups.
        processRows(table.getRows(), tableElementHandler);
        processRowGroups(table.getRowGroups(), tableElementHandler);
    }

    /**
     * Processes a list of <code>RowGroup</code> objects.
     *
     * @param rowGroups the row groups to process
     * @param tableElementHandler a context handler that is passed from the caller of
     *            {@code processTable} method.
     * @throws ReportRenderException
     */
    private void processRowGroups(List rowGroups, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        // An empty list produces no hook calls. Each entry must be a RowGroup or the cast fails.
        Iterator rowGroupIter = rowGroups.iterator();
        while (rowGroupIter.hasNext())
        {
            RowGroup rowGroup = (RowGroup) rowGroupIter.next();
            processRowGroup(rowGroup, tableElementHandler);
        }
    }

    /**
     * Processes a list of <code>ColumnGroup</code> objects.
     *
     * @param columnGroups a list of column groups to process
     * @param tableElementHandler a context handler that is passed from the caller of
     *            {@code processTable} method.
     * @throws ReportRenderException
     */
    private void processColumnGroups(List columnGroups, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        Iterator columnGroupIter = columnGroups.iterator();
        while (columnGroupIter.hasNext())
        {
            ColumnGroup columnGroup = (ColumnGroup) columnGroupIter.next();
            processColumnGroup(columnGroup, tableElementHandler);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void processRow(Row row, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        // A null row is skipped. Otherwise the row hook runs first, then the row's cell, then its
        // label; each of those is skipped in turn when null.
        if (null == row)
            return;

        doProcessRow(row, tableElementHandler);
        processCell(row.getCell(), tableElementHandler);
        processLabel(row.getLabel(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processColumnGroup(ColumnGroup columnGroup, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == columnGroup)
            return;

        // A column group is handled in this order: its own hook, its label, each Values entry
        // together with its Value items, its columns, and finally its nested column groups. The
        // nested groups come back into this method through processColumnGroups. Both the values
        // list and the column-group list must be non-null.
        doProcessColumnGroup(columnGroup, tableElementHandler);
        processLabel(columnGroup.getLabel(), tableElementHandler);
        processValues(columnGroup.getValues(), tableElementHandler);
        processColumns(columnGroup.getColumns(), tableElementHandler);
        processColumnGroups(columnGroup.getColumnGroups(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processColumn(Column column, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == column)
            return;

        // Same order as a row: the column hook, then its cell, then its label.
        doProcessColumn(column, tableElementHandler);
        processCell(column.getCell(), tableElementHandler);
        processLabel(column.getLabel(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processCaption(Caption caption, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == caption)
            return;

        // A caption has no children to walk, so only its hook runs. Cells, labels and summaries
        // are handled the same way.
        doProcessCaption(caption, tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processCell(Cell cell, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        if (null == cell)
            return;

        doProcessCell(cell, tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processLabel(Label label, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        if (null == label)
            return;

        doProcessLabel(label, tableElementHandler);

    }

    /**
     * {@inheritDoc}
     */
    public void processRowGroup(RowGroup rowGroup, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == rowGroup)
            return;

        // A row group is handled in this order: its hook, its label, its values lists, its Rows
        // tree, and then its child row groups.
        doProcessRowGroup(rowGroup, tableElementHandler);
        processLabel(rowGroup.getLabel(), tableElementHandler);
        processValues(rowGroup.getValues(), tableElementHandler);
        processRows(rowGroup.getRows(), tableElementHandler);

        // The following recursive call causes the method to re-enter itself
        processRowGroups(rowGroup.getRowGroups(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processRows(Rows rows, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        if (null == rows)
            return;

        // The Rows hook runs before any child, but this block's label and summary are handled only
        // after all children. A handler therefore sees the Rows start, then every nested row, then
        // the label and summary.
        doProcessRows(rows, tableElementHandler);
        List rowsList = rows.getRowsList();
        Iterator childIter = rowsList.iterator();
        while (childIter.hasNext())
        {
            ViewElement viewElement = (ViewElement) childIter.next();
            // Children may be nested Rows, which are recursed into, or single Row entries. Any
            // other ViewElement in the list is passed over without a hook call. For example, the
            // list [Row a, Rows b{Row c}] yields hook calls for the outer Rows, Row a, Rows b, Row
            // c, b's label and summary, and then the outer label and summary.
            if (viewElement instanceof Rows)
                processRows((Rows) viewElement, tableElementHandler);
            else if (viewElement instanceof Row)
                processRow((Row) viewElement, tableElementHandler);
        }
        processLabel(rows.getLabel(), tableElementHandler);
        processSummary(rows.getSummary(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processColumns(Columns columns, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == columns)
            return;

        // Mirrors processRows: the Columns hook runs first and the label and summary last.
        doProcessColumns(columns, tableElementHandler);
        List columnsList = columns.getColumnsList();
        Iterator colIter = columnsList.iterator();
        while (colIter.hasNext())
        {
            ViewElement viewElement = (ViewElement) colIter.next();
            // Nested Columns recurse and Column entries are processed; other element types in the
            // list are ignored.
            if (viewElement instanceof Columns)
                processColumns((Columns) viewElement, tableElementHandler);
            else if (viewElement instanceof Column)
                processColumn((Column) viewElement, tableElementHandler);
        }
        processLabel(columns.getLabel(), tableElementHandler);
        processSummary(columns.getSummary(), tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processSummary(Summary summary, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        if (null == summary)
            return;

        doProcessSummary(summary, tableElementHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void processValue(Value value, TableElementHandlerInterface tableElementHandler) throws ReportRenderException
    {
        // Unlike the other public methods this has no null check, so a null Value is passed
        // straight to doProcessValue.
        doProcessValue(value, tableElementHandler);
    }

    /**
     * This overload is selected by its List parameter and expands a list of Value items one at a
     * time. Each entry must be a Value.
     */
    private void processValue(List valueElements, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        Iterator iter = valueElements.iterator();
        while (iter.hasNext())
        {
            Value value = (Value) iter.next();
            processValue(value, tableElementHandler);
        }
    }

    /**
     * Expands a group's list of Values containers and hands each one to the public processValues
     * below. Each entry must be a Values.
     */
    private void processValues(List valuesList, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        Iterator iter = valuesList.iterator();
        while (iter.hasNext())
        {
            Values values = (Values) iter.next();
            processValues(values, tableElementHandler);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void processValues(Values values, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException
    {
        // The Values hook runs before the Value items it contains. values must be non-null because
        // getValues is called on it.
        doProcessValues(values, tableElementHandler);

        // process Value(s)
        processValue(values.getValues(), tableElementHandler);
    }

    /**
     * Hooks are called only for non-null elements, except doProcessValue and doProcessValues,
     * which the walker calls without a null check.
     */
    protected abstract void doProcessRowGroup(RowGroup rowGroup, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessRows(Rows rows, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessColumnGroup(ColumnGroup columnGroup,
            TableElementHandlerInterface tableElementHandler) throws ReportRenderException;

    protected abstract void doProcessColumns(Columns columns, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessCell(Cell cell, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessLabel(Label label, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessColumn(Column column, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessRow(Row row, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessCaption(Caption caption, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessSummary(Summary summary, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessValue(Value value, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;

    protected abstract void doProcessValues(Values values, TableElementHandlerInterface tableElementHandler)
            throws ReportRenderException;


}
