package com.ralnoro.report.render.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;

import java.util.Iterator;
import java.util.List;

/**
 * Resolves conditional representations for the elements of a table. 
 *
 */
public class TableConditionResolver extends AbstractConditionResolver
{
    /**
     * Resolves conditional representations for the elements of the table. 
     * 
     * @param reportElement 
     *          The table to be processed.
     */
    public void resolve(ReportElement reportElement)
    {
        // The assert runs only with assertions enabled; otherwise a non-Table argument fails at
        // the cast.
        assert(reportElement instanceof Table);

        // Order is columns, column groups, rows, row groups; all four lookups are on the same
        // table.
        resolveTableColumns(((Table)reportElement).getColumns());
        resolveTableColumnGroups(((Table)reportElement).getColumnGroups());
        resolveTableRows(((Table)reportElement).getRows());
        resolveTableRowGroups(((Table)reportElement).getRowGroups());
    }

    /**
     * This is a recursive method that adds conditional representations for a 
     * list of row goups.
     * 
     * @param rowGroups 
     *          The list of row groups to be processed.
     */
    private void resolveTableRowGroups(List rowGroups)
    {
        // Group lists are assumed non-null, unlike Rows and Columns, which are null-checked.
        for (Iterator iterator = rowGroups.iterator(); iterator.hasNext();)
        {
            RowGroup rowGroup = (RowGroup)iterator.next();
            // The group's own condition is mapped before its rows and nested groups.
            addConditionMapping(rowGroup, rowGroup.getCondition());
            resolveTableRows(rowGroup.getRows());
            resolveTableRowGroups(rowGroup.getRowGroups());
        }
    }

    /**
     * Adds conditional representations for the rows of a table.
     * 
     * @param rows 
     *          The rows to be processed.
     */
    private void resolveTableRows(Rows rows)
    {
        // A table or group without rows adds no mappings.
        if (rows != null)
        {
            // The Rows container itself carries a condition, mapped before its entries.
            addConditionMapping(rows, rows.getCondition());
            resolveTableRowsList(rows.getRowsList());
        }
    }

    /**
     * This is a recursive method that adds conditional representations for a 
     * list of rows.
     * 
     * @param rowsList 
     *          The list of rows to be processed.
     */
    private void resolveTableRowsList(List rowsList)
    {
        for (Iterator iterator = rowsList.iterator(); iterator.hasNext();)
        {
            ViewElement row = (ViewElement)iterator.next();
            // Rows may nest inside rows; a nested Rows is handled as a whole container, with its
            // own condition and entries.
            if (row instanceof Rows)
            {
                resolveTableRows((Rows)row);
            }
            else
            {
                // Every plain row is mapped, even when its condition is null.
                addConditionMapping(row, row.getCondition());
            }
        }
    }

    /**
     * This is a recursive method that adds conditional representations for a 
     * list of column goups.
     * 
     * @param columnGroups 
     *          The list of column groups to be processed.
     */
    private void resolveTableColumnGroups(List columnGroups)
    {
        for (Iterator iterator = columnGroups.iterator(); iterator.hasNext();)
        {
            ColumnGroup columnGroup = (ColumnGroup)iterator.next();
            // The group's own condition is mapped before its columns and nested groups.
            addConditionMapping(columnGroup, columnGroup.getCondition());
            resolveTableColumns(columnGroup.getColumns());
            resolveTableColumnGroups(columnGroup.getColumnGroups());
        }
    }

    /**
     * Adds conditional representations for the columns of a table.
     * 
     * @param columns 
     *          The columns to be processed.
     */
    private void resolveTableColumns(Columns columns)
    {
        // A table or group without columns adds no mappings.
        if (columns != null)
        {
            addConditionMapping(columns, columns.getCondition());
            resolveTableColumnsList(columns.getColumnsList());
        }
    }

    /**
     * This is a recursive method that adds conditional representations for a 
     * list of columns.
     * 
     * @param columnsList 
     *          The list of columns to be processed.
     */
    private void resolveTableColumnsList(List columnsList)
    {
        for (Iterator iterator = columnsList.iterator(); iterator.hasNext();)
        {
            ViewElement column = (ViewElement)iterator.next();
            // Columns may nest inside columns; a nested Columns is handled as a whole container,
            // with its own condition and entries.
            if (column instanceof Columns)
            {
                resolveTableColumns((Columns)column);
            }
            else
            {
                // Every plain column is mapped, even when its condition is null.
                addConditionMapping(column, column.getCondition());
            }
        }
    }
}
