package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * A cell renderer that renders a set of labels into a single cell, one
 * per line.  If there are no labels in the list provided to the
 * constructor, then this renders as an empty cell.
 */
public class MultiLabelRenderer extends BaseTableCell implements TableCellRenderer
{
    /** The set of labels (if any) to be rendered into the cell */
    private final List _labels;
    
    /** The TableCellContentsRenderer for this cell*/
    private TableCellContentsRenderer _tableCellContentsRenderer;
    
    /** Constructs a MultiLabelRenderer that renders the passed list of labels into a single cell */
    public MultiLabelRenderer(List labels)
    {
        _labels = labels;
    }

    /**
     * Render the cell with the given data values
     */
    public void write(PrintWriter out, AbstractBaseTableView tableview, Object value,
                      String colName, ActionList actions) throws IOException {
        setLocale(tableview.getLocale());
        writeBeginCell(out);
        // A null or empty list still writes the begin and end cell markup, so the result is an
        // empty cell.
        if ( _labels != null && _labels.size() > 0 )
        {
            out.write("<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" style=\"width: 100%;\">\n");

            // render the labels
            Iterator iter = _labels.iterator();
            while ( iter.hasNext() )
            {
                // Every element must be a String, or the cast fails here.
                String label = (String)iter.next();
                out.write("<tr><td>");
                // Labels are written as raw HTML without escaping.
                out.write(label);
                out.write("</td></tr>\n");
            }
            out.write("</table>");
        }
        writeEndCell(out);
    }

    /**
     * Returns the TableCellContentsRenderer for this cell
     */
    @Override
    public TableCellContentsRenderer getTableCellContentsRenderer() {
        return _tableCellContentsRenderer;
    }

    /**
     * Sets the TableCellContentsRenderer for this cell
     */
    public void setTableCellContentsRenderer(TableCellContentsRenderer contentsRenderer) {
        _tableCellContentsRenderer = contentsRenderer;
    }
}
