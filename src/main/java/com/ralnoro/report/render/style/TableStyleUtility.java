package com.ralnoro.report.render.style;

import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.util.RomTableUtil;

import java.util.List;

public class TableStyleUtility {
    public static final String NONRENDERABLE_TEXT_ALIGNMENT  = "left";     // Alignment for "(not renderable)".
    public static final String INVALID_TABLE_COLUMN_HEADER_STYLE       = "italic";        // Additional styles for cells, labels, column, crumbtrails that cannot be rendered due to an illegal column name.


    /**
     * Retrieves the default column style. This column will be the first column of the table. It is possible the column does not exist.
     *
     * @param table  Table whose default style is being queried.
     * @return      Default column style.
     */
    public static Style getDefaultColumnStyle( Table table )
    {
        // Always returns a style. If the table has no Columns or no Column, a new one parented to
        // the table supplies the inherited default.
        return getColumnStyle( getColumn( getColumns( table ) ) );
    }

    /**
     * Retrieves the default column label style. This column will be the first column of the table. It is possible the column label does not exist.
     *
     * @param table  Table whose default label style is being queried.
     * @return      Default column label style.
     */
    public static Style getDefaultColumnLabelStyle( Table table )
    {
        return getColumnLabelStyle( getColumn( getColumns( table ) ) );
    }

    /**
     * Retrieves the default column cell style. This column will be the first column of the table. It is possible the column cell does not exist.
     *
     * @param table  Table whose default cell style is being queried.
     * @return      Default column cell style.
     */
    public static Style getDefaultColumnCellStyle( Table table )
    {
        return getColumnCellStyle( getColumn( getColumns( table ) ) );
    }

    /**
     * This method checks to see if the columns object exists. If the columns object does not exist it is created. The column
     * object needs to exist in order for the default parent to be set (for style processing).
     *
     * @param table  Table holding the columns object.
     * @return      Columns holding one Column object.
     */
    private static Columns getColumns( Table table )
    {
        Columns columns = table.getColumns();

        // A new Columns is parented to the table so that style lookups through it reach the
        // table's styles.
        if( columns == null )
        {
            columns = new Columns();
            columns.setParent( table );
        }

        return columns;
    }

    /**
     * Gets the first column in the columns container.
     *
     * @param columns  Columns object holding the column wishing to be retrieved.
     * @return      Column object.
     */
    private static Column getColumn( Columns columns )
    {
        List columnsList = columns.getColumnsList();
        Column column;

        // An empty list yields a new Column parented to columns. Otherwise the first column is
        // used, and later columns are ignored.
        if( columnsList.isEmpty() )
        {
            column = new Column();
            column.setParent( columns );
        }
        else
            column = (Column) columnsList.get( 0 );

        return column;
    }

    /**
     * Gets the column's style. It is possible the column does not exist.
     *
     * @param column  Column wishing to get the style for.
     * @return      Style (or null if Column does not exist).
     */
    public static Style getColumnStyle( Column column )
    {
        Style style = null;

        // Only this getter accepts a null column. The label and cell getters dereference it.
        if( column != null )
            style = column.getEffectiveStyle();

        return style;
    }

    /**
     * Gets the column label's style.
     *
     * @param column  Column wishing to get the first label style for.
     * @return      Style of the label.
     */
    public static Style getColumnLabelStyle( Column column )
    {
        // The effective label is used when present. Otherwise a new Label parented to the column
        // supplies the inherited style.
        Label label = column.getEffectiveLabel();

        if( label == null )
        {
            label = new Label();
            label.setParent( column );
        }

        return label.getEffectiveStyle();
    }

    /**
     * Gets the column cell's style.
     *
     * @param column  Column wishing to get the first cell style for.
     * @return      Style of the cell.
     */
    public static Style getColumnCellStyle( Column column )
    {
        // Only the column's own cell is checked. If there is none, a new Cell parented to the
        // column is used.
        Cell cell = column.getCell();

        if( cell == null )
        {
            //  Create the cell and set the default parent. This will allow the style processing to occur.
            cell = new Cell();
            cell.setParent( column );
        }

        return cell.getEffectiveStyle();
    }

    /**
     * Add the non-renderable warning text align and color styles to a style object.
     *
     * @param style Style wishing to add the warning styles to.
     */
    public static void addNonRenderableDataCellStyle( Style style )
    {
        //  Left align style for warning.
        style.putProperty( "textAlign", NONRENDERABLE_TEXT_ALIGNMENT );

        //  Apply the warning style to the inline style object.
        style.putProperty( "color", StyleUtility.USER_WARNING_COLOR );
    }

    /**
     * Gets the disabled column label's effective style, which is the resolved named disabled style with column's inline style.
     *
     * @param column  Column wishing to get the resolved disabled style for.
     * @return      Style of the disabled column label.
     */
    public static Style getDisabledActionsColumnLabelStyle( Column column )
    {
        // The disabled header style comes from the column's style scheme by name. Inline
        // properties are merged as the first argument of mergeTwoStyles.
        Style style = column.getEffectiveStyleScheme().getEffectiveStyle( "TableHeaderLabelDisabled" );

        Style inlineStyle = column.getInlineStyle();

        //  Merge disabled named style with inline style.
        Style mergedStyle = ReportUtils.mergeTwoStyles( inlineStyle, style );

        return mergedStyle;
    }

    /**
     * Gets the row cell style.
     *
     * @param row  Row object holding the cell.
     * @return      Style of the row cell.
     */
    public static Style getRowCellStyle( Row row )
    {
        // The same fallback as getColumnCellStyle, but the new cell inherits from the row.
        Cell cell = row.getCell();

        if( cell == null )
        {
            //  Create the cell and set the default parent. This will allow the style processing to occur.
            cell = new Cell();
            cell.setParent( row );
        }

        return cell.getEffectiveStyle();
    }
    
    /**
     * This method resolved the NO DATA TABLE Style by examining the Column Default Cell Style and
     * merging that style with the NoDataTable style.
     * @param table Table to determine resolved NoDataTable style for
     */
    public static Style resolveNoDataStyle( Table table ) {
    
    	// Starts from the named "NoTableDataText" style. If the table has no Column, that named
    	// style is returned alone.
    	Style noDataStyle = table.getEffectiveStyleScheme().getEffectiveStyle("NoTableDataText"); 

    	Column column = (Column) RomTableUtil.fetchFirstElement( table, new Class[] { Column.class } );
    	
    	if ( column != null ){ 
    		Style defaultColStyle = TableStyleUtility.getColumnCellStyle( column );
    		// The named no-data style is the first argument and the first column's cell style is
    		// the second.
    		noDataStyle = ReportUtils.mergeTwoStyles(noDataStyle, defaultColStyle);
    	}
    		
    	return noDataStyle;
    }
    
    /**
     * Add the non-renderable warning italic style to a style object.
     *
     * @param style Style wishing to add the warning styles to.
     */
    public static void addNonRenderableRowColumnTitleHeaderStyle( Style style )
    {

        // Overwrites any existing "fontStyle" on the passed style.
        style.putProperty( "fontStyle", INVALID_TABLE_COLUMN_HEADER_STYLE );

    }
}
