package com.ralnoro.report.render.style;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Rows;

/**
 * Style helpers for table elements.
 * 
 */
public class TableStyleUtility extends StyleUtility {

    /**
     * Retrieves the style of a label
     * 
     * @param label
     *            label to get style for
     * @return Style the style for the label
     */
    public static Style getLabelStyle(Label label){
        return label.getEffectiveStyle();
    }

    /**
     * Retrieves the style of a column
     * 
     * @param column
     *            column to get style for
     * @return Style the style for the column
     */
    public static Style getColumnStyle(Column column) {
        // Returns null for a null column instead of throwing.
        Style columnStyle = null;
        if (column != null) {
            columnStyle = column.getEffectiveStyle();
        }
        return columnStyle;
    }

    /**
     * Retrieves the style of columns label
     * 
     * @param columns
     *            columns to get style for
     * @return Style the style for the columns label
     */
    public static Style getColumnsLabelStyle(Columns columns) {
        Label lb = null;
        lb = columns.getLabel();
        // If there is no label, a detached label parented to the columns yields the default style
        // it would inherit. The model is not changed.
        if(lb==null){
            lb = new Label();
            lb.setParent(columns);
        }
        return lb.getEffectiveStyle();
    }

    /**
     * Retrieves the style of rows label
     * 
     * @param rows
     *            rows to get style for
     * @return Style the style for rows label
     */
    public static Style getRowsLabelStyle(Rows rows) {
        Label lb = null;
        lb = rows.getLabel();
        if(lb==null){
            lb = new Label();
            lb.setParent(rows);
        }
        return lb.getEffectiveStyle();
    }

    /**
     * Retrieves the style of a column label
     * 
     * @param column
     *            column to get style for
     * @return Style the style for the column label
     */
    public static Style getColumnLabelStyle(Column column) {
        Label lb = null;
        // Uses the effective label, not the declared one, and falls back to a detached label
        // parented to the column.
        lb = column.getEffectiveLabel();
        if(lb==null){
            lb = new Label();
            lb.setParent(column);
        }
        return lb.getEffectiveStyle();
    }

    /**
     * Retrieves the style of a column cell
     * 
     * @param column
     *            column to get style for
     * @return Style the style for the column cell
     */
    public static Style getColumnCellStyle(Column column) {
        Cell cell = null;
        cell = column.getCell();
        // If there is no cell, a detached cell parented to the column yields the default cell
        // style for that column.
        if(cell==null){
            cell = new Cell();
            cell.setParent(column);
        }
        return cell.getEffectiveStyle();
    }
    
    /**
     * Retrieves the style of a row label
     * 
     * @param row
     *            row to get style for
     * @return Style the style for the row label
     */
    public static Style getRowLabelStyle(Row row) {
        Label lb = null;
        // Same fallback as for column labels, but parented to the row.
        lb = row.getEffectiveLabel();
        if(lb==null){
            lb = new Label();
            lb.setParent(row);
        }
        return lb.getEffectiveStyle();
    }

    /**
     * Retrieves the style of a row cell
     * 
     * @param row
     *            row to get style for
     * @return Style the style for the row cell
     */
    public static Style getRowCellStyle(Row row) {
        Cell cell = null;
        cell = row.getCell();
        if(cell==null){
            cell = new Cell();
            cell.setParent(row);
        }
        return cell.getEffectiveStyle();
    }
    
    /**
     * Retrieves the style of a disabled column label
     * 
     * @param column
     *            column to get style for
     * @return Style the style for the column label
     */
    public static Style getDisabledActionsColumnLabelStyle(Column column) {
       // Looks up the scheme's "TableHeaderLabelDisabled" style and merges it with the column's
       // own inline style. Merge precedence is decided by ReportUtils.mergeTwoStyles.
       Style effectiveStyleFromScheme = column.getEffectiveStyleScheme().getEffectiveStyle("TableHeaderLabelDisabled");
       return ReportUtils.mergeTwoStyles(column.getInlineStyle(), effectiveStyleFromScheme);
    }
    
}
