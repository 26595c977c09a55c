/*
 * Reports whether a table or graph carries any condition, searching its structure depth-first and
 * stopping at the first non-null getCondition. For a table, column groups are checked first, then
 * row groups, then the table's own columns and rows. Groups recurse into subgroups, and rows or
 * columns lists may nest further Rows or Columns containers, which are searched through mutual
 * recursion. Graphs use their own Columns type and are checked only one level deep. The string
 * constants name a rule-apply-scope key and its row, column and cell values.
 */
package com.ralnoro.report.render.util;

import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;

import java.util.Iterator;
import java.util.List;

/**
 * Utilities for retrieving conditions on report elements
 */
public class ConditionUtils {
    public static final String RULE_APPLY_SCOPE = "reportStudio:ifRuleApplyScope";
    public static final String RULE_APPLY_SCOPE_ROW = "rowBased";
    public static final String RULE_APPLY_SCOPE_COLUMN = "columnBased";
    public static final String RULE_APPLY_SCOPE_CELL = "cellBased";

    /**
     * Whether any columns, rows, or groups in the table have conditions.
     *
     * @param table
     * @return boolean
     */
    public static boolean hasConditions(Table table) {
        // The group lists are iterated without a null check, while the table's top-level columns
        // and rows may be null.
        List columnGroups = table.getColumnGroups();
        Iterator iter = columnGroups.iterator();
        while (iter.hasNext()) {
            if (hasConditions((ColumnGroup)iter.next())) {
                return true;
            }
        }
        List rowGroups = table.getRowGroups();
        Iterator iter2 = rowGroups.iterator();
        while (iter2.hasNext()) {
            if (hasConditions((RowGroup)iter2.next())) {
                return true;
            }
        }
        if (hasCondition(table.getColumns())) {
            return true;
        }
        return hasCondition(table.getRows());
    }

    /**
     * Whether this row group or any of its subgroups have conditions.
     *
     * @param rowGroup
     * @return boolean
     */
    private static boolean hasConditions(RowGroup rowGroup) {
        // A condition on the group's own Rows, or on any row inside it, settles the answer.
        // Subgroups are searched only when nothing was found, and the search stops at the first
        // match.
        boolean hasConditions = false;
        Rows rows = rowGroup.getRows();
        if (rows != null) {
            hasConditions = (rows.getCondition() != null) ||
                            hasConditionsOnRowsList(rows.getRowsList());
        }
        List rowGroups = rowGroup.getRowGroups();
        if (!hasConditions && rowGroups != null) {
            Iterator iter = rowGroups.iterator();
            while (iter.hasNext()) {
                if (hasConditions((RowGroup)iter.next())){
                    hasConditions = true;
                    break;
                }
            }
        }

        return hasConditions;
    }

    /**
     * Entries can be a Row or a nested Rows. Nested Rows go back through hasCondition, so nesting
     * of any depth is searched, and entries of other types are skipped.
     */
    private static boolean hasConditionsOnRowsList(List rowList) {
        if (rowList != null) {
            Iterator iter = rowList.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof Row) {
                    Row row = (Row)o;
                    if (row.getCondition() != null) {
                        return true;
                    }
                } else if (o instanceof Rows) {
                    Rows rows = (Rows)o;
                    if (hasCondition(rows)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Null Rows means no condition, which lets callers pass table.getRows() unchecked.
     */
    private static boolean hasCondition(Rows rows) {
        if (rows != null) {
            return (rows.getCondition() != null) ||
                    hasConditionsOnRowsList(rows.getRowsList());
        }
        return false;
    }

    private static boolean hasCondition(Columns columns) {
        if (columns != null) {
            return (columns.getCondition() != null) ||
                    hasConditions(columns.getColumnsList());
        }
        return false;
    }

    /**
     * Mirrors the row group search: the group's own Columns first, then subgroups only when
     * nothing was found.
     */
    private static boolean hasConditions(ColumnGroup columnGroup) {
        boolean hasConditions = false;
        Columns columns = columnGroup.getColumns();
        if (columns != null) {
            hasConditions = (columns.getCondition() != null) ||
                            hasConditions(columns.getColumnsList());
        }
        List columnGroups = columnGroup.getColumnGroups();
        if (!hasConditions && columnGroups != null) {
            Iterator iter = columnGroups.iterator();
            while (iter.hasNext()) {
                if (hasConditions((ColumnGroup)iter.next())){
                    hasConditions = true;
                    break;
                }
            }
        }

        return hasConditions;
    }

    /**
     * Entries can be a Column or a nested Columns handled by hasCondition. Entries of other types
     * are skipped, and a null list gives false.
     */
    private static boolean hasConditions(List columnList) {
        if (columnList != null) {
            Iterator iter = columnList.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                if (o instanceof Column) {
                    Column column = (Column)o;
                    if (column.getCondition() != null) {
                        return true;
                    }
                } else if (o instanceof Columns) {
                    Columns columns = (Columns)o;
                    if (hasCondition(columns)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether any columns or the graph have conditions.
     *
     * @param graph
     * @return boolean
     */
    public static boolean hasConditions(Graph graph) {
        // The graph-level condition is checked before any columns are looked at.
        if (graph.getCondition() != null) {
            return true;
        }
        com.ralnoro.report.models.graph.Columns columns = graph.getColumns();
        if (columns == null) {
            return false;
        }
        return hasConditions(graph.getColumns());
    }

    private static boolean hasConditions(com.ralnoro.report.models.graph.Columns columns) {
        if (columns.getCondition() != null) {
            return true;
        }

        // Every list entry is cast to a graph Column and the list is not null-checked. Nested
        // column containers are not searched.
        List columnList = columns.getColumnsList();
        Iterator i = columnList.iterator();
        while (i.hasNext()) {
            com.ralnoro.report.models.graph.Column column = (com.ralnoro.report.models.graph.Column)i.next();
            if (column.getCondition() != null) {
                return true;
            }
        }

        return false;
    }
}
