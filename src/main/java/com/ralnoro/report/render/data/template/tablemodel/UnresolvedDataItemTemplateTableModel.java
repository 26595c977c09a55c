package com.ralnoro.report.render.data.template.tablemodel;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;

import java.util.Locale;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A one-row table shown in place of data that could not be resolved: the title heads the first
 * column, the message fills the first cell, and all other cells are empty.
 */
public class UnresolvedDataItemTemplateTableModel implements TableModel
{
    private final String[] _columnNames;
    private final Object[][] _data;
    /**
     * Filled by calculateColumnCount; it must run before the array builders, which size their
     * arrays with it.
     */
    private int columnCount = 0;

    /**
     * Returns a new instance of UnresolvedDataItemTemplateTableModel.
     */
    public UnresolvedDataItemTemplateTableModel(Table table, Locale locale)
    {  
        // Order matters: both builders read columnCount.
        calculateColumnCount(table);
        
        _columnNames= buildColumnNames(locale);
        
        _data= buildDataArray(locale);
    }
    
    /**
     * Calculate the number of columns to use by counting all <code>Column</code> objects on the <code>Table</code>.
     */
    private void calculateColumnCount(Table table)
    {
        try
        {
            // Counts every Column the processor visits; nested columns are counted too if the
            // processor reaches them.
            TableProcessor.process(table, new TableElementHandlerInterface() {
                public void process(ViewElement element)
                {
                    if (element instanceof Column)
                    {
                    	columnCount++;
                    }            
                }
            });
        }
        catch (ReportRenderException e)
        {
            // On failure, one column is used so that the title and message still have a cell.
            // Columns counted before the failure are discarded.
            columnCount = 1;
        }
    }

    /**
     * Creates an array of column names. The first header holds the title text
     * and the rest of the columns have no text.
     */
    private String[] buildColumnNames(Locale locale)
    {
    	// If the table has no Column, columnCount is 0 and the next line throws
    	// ArrayIndexOutOfBoundsException.
    	String[] columnNames = new String[columnCount];
        
    	columnNames[0] = RB.getStringResource("UnresolvedDataItemTemplateTableModel.Title.txt", locale);
    	
    	// Empty strings rather than null fill the remaining headers.
    	for (int k = 1; k < columnCount; k++){
    		columnNames[k] = "";
    	}
    	    	    	
        return columnNames;
    }
    
    /**
     * Creates a data array. The first cell holds the template message text.
     */
    private Object[][] buildDataArray(Locale locale)
    {
    	// Always a single row; with 3 columns it is {message, "", ""}.
    	Object[][] data = new Object[1][columnCount];
    	
    	data[0][0]= RB.getStringResource("UnresolvedDataItemTemplateTableModel.message.txt", locale);
    	
    	for(int k = 1; k < columnCount; k++){
    		data[0][k] = "";
    	}

        return data;
    }
    
    public Class getColumnClass(int columnIndex)
    {
        // Every column, including the message cell, is declared as String.
        return String.class;
    }


    public int getColumnCount() {
        return _columnNames.length;
    }


    public String getColumnName(int columnIndex) {
        return _columnNames[columnIndex];
    }

    /**
     * Returns the number of rows in the table.
     */
    public int getRowCount()
    {
        return _data.length;
    }

    /**
     * Returns the table cell value at <code>(rowIndex,
     * columnIndex)</code>.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return _data[rowIndex][columnIndex];
    }

    /**
     * Returns false since the table is not editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * A <code>null</code> method for this implementation. Because the
     * table data is predetermined and non-editable, this method is
     * not implemented.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * A <code>null</code> method for this implementation. Because the
     * table data is predetermined and non-editable, this method is
     * not implemented.
     */
    public void addTableModelListener(TableModelListener l) {
    }

    /**
     * A <code>null</code> method for this implementation. Because
     * the table data is predetermined and non-editable, this
     * method is not implemented.
     */
    public void removeTableModelListener(TableModelListener l) {
    }
}
