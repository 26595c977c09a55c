package com.ralnoro.report.output.management.batch.view.html.adapters.table;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.view.html.adapters.table.OLAPTableViewStyleApplier;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects widths set inline on the model's column and row headers and passes them to the style
 * applier, keyed by level name, member or column variable.
 */
public class BatchMDTableAdapterUtils
{

    /**
     * Retrieves resized columns/rows from an ROM table and applies them to the passed in style
     * applier. Shared by the MD table and ROLAP table adapters.
     * 
     * @param romTable
     * @param tbComposite
     * @param styleApplier
     */
    public static void applyResizedWidthsToTableStyles(Table romTable,
        OLAPTableViewComposite tbComposite, OLAPTableViewStyleApplier styleApplier)
    {
        OLAPTableView tbOLAPTableView = (OLAPTableView)tbComposite
            .getComponent("OLAPTABLEVIEW_TABLEDATA");

        // Process resized column widths
        Map resizedCols = getResizedColumns(romTable, tbOLAPTableView);
        // Keys are unique, so when several model elements share a level only the last width found
        // is applied.
        Iterator colIter = resizedCols.entrySet().iterator();
        while (colIter.hasNext())
        {
            Map.Entry pair = (Map.Entry)colIter.next();
            styleApplier.addColumnHeaderWidthToStyle((String)pair.getKey(), (String)pair.getValue());
        }

        // Process resized row header widths
        Map resizedRows = getResizedRows(romTable, tbOLAPTableView);
        Iterator rowIter = resizedRows.entrySet().iterator();
        while (rowIter.hasNext())
        {
            Map.Entry pair = (Map.Entry)rowIter.next();
            styleApplier.addRowHeaderWidthToStyle((String)pair.getKey(), (String)pair.getValue());
        }
    }

    /**
     * Scans a table for resized columns and creates a map of level and width. Returns an empty map
     * if no resized columns.
     * 
     * @param table
     * @param tb
     * @return map of resized columngroups + columns
     */
    private static Map getResizedColumns(Table table, OLAPTableView tb)
    {
        // A fresh map on every call keeps widths from one table out of the next; with no resized
        // columns the map stays empty and nothing is applied.
        Map resizedColumns = new HashMap();

        // Put all column resized widths in the map with their level
        putColumnSizesInMap(table.getColumns(), resizedColumns);
        // Plain columns are added before column groups, so a group width with the same key
        // replaces a plain column width.
        List colgroups = table.getColumnGroups();
        putColumnSizesInMap(colgroups, resizedColumns);

        return resizedColumns;
    }

    /**
     * Scans a table for resized rows and creates a map of level and width. Returns an empty map if
     * there are no resized rows.
     * 
     * @param table
     * @param tb
     * @return map of resized rowgroups + rows
     */
    private static Map getResizedRows(Table table, OLAPTableView tb)
    {
        // A fresh map on every call; with no resized rows the map stays empty and nothing is
        // applied.
        Map resizedRows = new HashMap();

        // Put all rows resized widths in the map with their level
        putRowSizesInMap(table.getRows(), resizedRows);
        List rowgroups = table.getRowGroups();
        putRowSizesInMap(rowgroups, resizedRows);

        return resizedRows;
    }

    /**
     * Processes a list of ROM modeled <colgroup>s and adds any resized columns to the map
     */
    private static void putColumnSizesInMap(List columnGroups, Map resizedColumns)
    {
        // A null list is treated as nothing resized, not as an error.
        if (columnGroups != null)
        {
            Iterator iter = columnGroups.iterator();
            while (iter.hasNext())
            {
                ColumnGroup cg = (ColumnGroup)iter.next();

                // resized measures at this level
                List<Values> lst = cg.getValues();
                // Values are read here, then columns, then nested groups are walked through
                // recursion, so a deeper entry with the same key wins.
                if (lst != null && lst.size() > 0)
                {
                    putValuesInMap(lst, resizedColumns);
                }

                // resized columns at this level
                putColumnSizesInMap(cg.getColumns(), resizedColumns);
                // resized column level beneath this level
                putColumnSizesInMap(cg.getColumnGroups(), resizedColumns);
            }
        }
    }

    /**
     * Processes a list of ROM modeled <rowgroup>s and adds any resized rows to the map.
     */
    private static void putRowSizesInMap(List rowGroups, Map resizedColumns)
    {
        if (rowGroups != null)
        {
            Iterator iter = rowGroups.iterator();
            while (iter.hasNext())
            {
                // put all resized values
                RowGroup rg = (RowGroup)iter.next();

                List<Values> lst = rg.getValues();
                // Same order as for columns: values first, then rows, then nested row groups
                // through recursion.
                if (lst != null && lst.size() > 0)
                {
                    putValuesInMap(lst, resizedColumns);
                }

                // resized rows at this level
                putRowSizesInMap(rg.getRows(), resizedColumns);
                // resized row level beneath this level
                putRowSizesInMap(rg.getRowGroups(), resizedColumns);
            }
        }
    }

    /**
     * Processes a ROM modeled <row>s and adds any resized rows to the map.
     */
    private static void putRowSizesInMap(Rows rows, Map resizedColumns)
    {
        if (rows != null)
        {
            // 73 is the style property id read for the size
            String width = rows.getInlineStyle().getProperty((short)73);
            if (width != null && width.trim().length() > 0)
            {
                // All row widths share this one key, so among several resized row elements only
                // the last one read is kept.
                resizedColumns.put("[Measures].[MeasuresLevel]", width);
            }
        }
    }

    /**
     * Processes ROM modeled <columnGroup>values</columnGroup>'s and adds any resized
     * columnGroup's to the map.
     */
    private static void putValuesInMap(List valuesList, Map resized)
    {
        // Each Values entry holds a list of Value items, so two loops are needed; a null inner
        // list is skipped.
        if (valuesList != null && valuesList.size() > 0)
        {
            Iterator iterator = valuesList.iterator();
            while (iterator.hasNext())
            {
                Values values = (Values)iterator.next();
                List vals = values.getValues();
                if (vals != null)
                {
                    Iterator iterator2 = vals.iterator();
                    while (iterator2.hasNext())
                    {
                        Value value = (Value)iterator2.next();
                        String width = value.getInlineStyle().getProperty((short)73);

                        // A blank or whitespace-only width counts as not resized.
                        if (width != null && width.trim().length() > 0)
                        {

                            String level = value.getLevel();
                            String member = value.getMember();

                            String name = level;
                            if (member != null)
                            {
                                // Key rule: level and member give level.[member], for example
                                // [Geo].[Country] and "USA " give [Geo].[Country].[USA]. Member
                                // alone gives the member, and level alone gives the level, which
                                // may be null.
                                name = (level == null) ? member : (level + ".[" + member.trim() + "]");
                            }
                            resized.put(name, width);
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes the ROM modeled <columns> and add any resized columns to the map.
     */
    private static void putColumnSizesInMap(Columns columns, Map resizedColumns)
    {
        if (columns != null)
        {
            putColumnMeasureSizesInMap(columns.getColumnsList(), resizedColumns);
        }
    }

    /**
     * Adds the width of each resized column in the list to the map, keyed by its variable.
     */
    private static void putColumnMeasureSizesInMap(List list, Map resizedColumns)
    {
        if (list != null)
        {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {

                ViewElement ve = (ViewElement)iterator.next();

                String width = ve.getInlineStyle().getProperty((short)73);
                // Only Column elements carry a variable, so other view elements with a width are
                // skipped.
                if (width != null && width.trim().length() > 0 && ve instanceof Column)
                {
                    String variable = ((Column)ve).getVariable();
                    // A column with a null variable is stored under a null key, which HashMap
                    // accepts.
                    resizedColumns.put(variable, width);
                }
            }
        }
    }
}
