package com.ralnoro.report.render.data.template.tablemodel;

import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * The sample data a table shows in place of its data while the data cannot be retrieved (as
 * when a report is designed): a category and a measure column with three categories of measure
 * 1, in the texts of the graph template. Every cell is text, as the table views read a cell's text.
 */
public class TemplateTableModel extends AbstractTableModel
{
    private final String[] _columnNames;
    private final Object[][] _data;

    public TemplateTableModel(Locale locale)
    {
        // The category column is index 0 and the measure column is index 1, the order
        // getColumnClass relies on.
        _columnNames = new String[] {
            RB.getStringResource("GraphTemplateTableModel.Category.txt", locale),
            RB.getStringResource("GraphTemplateTableModel.Measure.txt", locale)
        };
        // The texts are resolved once, in the locale given here, and the rows are fixed from then
        // on.
        _data = new Object[][] {
            { RB.getStringResource("GraphTemplateTableModel.Category1.txt", locale), "1" },
            { RB.getStringResource("GraphTemplateTableModel.Category2.txt", locale), "1" },
            { RB.getStringResource("GraphTemplateTableModel.Category3.txt", locale), "1" }
        };
    }

    public Class getColumnClass(int columnIndex)
    {
        return columnIndex == 1 ? Number.class : String.class;
    }

    public int getColumnCount()
    {
        return _columnNames.length;
    }

    public String getColumnName(int columnIndex)
    {
        return _columnNames[columnIndex];
    }

    public int getRowCount()
    {
        return _data.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Indices out of range throw an ArrayIndexOutOfBoundsException.
        return _data[rowIndex][columnIndex];
    }
}
