package com.ralnoro.report.render.data.template.tablemodel;

import com.ralnoro.iquery.metadata.business.Reason;

import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * The table shown in place of the data of a query that is not valid: one column, headed by a
 * title, with one row per reason the query is not valid (its message in the locale).
 */
public class InvalidBusinessQueryTableModel extends AbstractTableModel
{
    private final String _title;
    private final String[] _messages;

    public InvalidBusinessQueryTableModel(List reasons, Locale locale)
    {
        _title = RB.getStringResource("InvalidBusinessQueryTableModel.Title.txt", locale);
        // A null reason list gives a table with the title header and no rows.
        _messages = new String[reasons == null ? 0 : reasons.size()];
        for (int i = 0; i < _messages.length; i++)
        {
            // Each entry must be a Reason, or the cast throws a ClassCastException.
            Reason reason = (Reason) reasons.get(i);
            String message = reason.getReasonString(locale);
            // A reason with no message for the locale shows as an empty row, not null.
            _messages[i] = message == null ? "" : message;
        }
    }

    public Class getColumnClass(int columnIndex)
    {
        return String.class;
    }

    public int getColumnCount()
    {
        return 1;
    }

    public String getColumnName(int columnIndex)
    {
        // There is one column, so every index is given the title.
        return _title;
    }

    public int getRowCount()
    {
        return _messages.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // columnIndex is ignored. A rowIndex out of range throws an
        // ArrayIndexOutOfBoundsException.
        return _messages[rowIndex];
    }
}
