package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Renders an entry for the upper left box area of an OLAP table.
 */
public class BoxAreaRenderer extends TupleElementRenderer implements TableCellRenderer {
    /**
     * Constructs a new box area renderer.
     */
    public BoxAreaRenderer(ReportSession session) {
        super(session);
    }

    /**
     * Writes the box area.
     * 
     * @throws IOException if an I/O error occurs.
     */
    public void write(PrintWriter out, AbstractBaseTableView tableview, Object value, String style, ActionList actions) throws IOException  {
        // The label is read for every cell, but only the first header cell writes output; it spans
        // all box rows, so later cells write nothing.
        Label boxAreaLabel = getBoxAreaLabel(tableview);
        if (isFirstBoxAreaCell(tableview)) {
            // The row span equals the column axis's tuple depth, e.g. a depth of 3 makes one cell
            // cover three header rows.
            setRowSpan(getBoxAreaHeight(tableview));
            setStyleFrom(boxAreaLabel, null);
            setLocale(tableview.getLocale());
            writeBeginCell(out);
            HtmlRenderingContext renderingContext = new HtmlRenderingContext();
            renderingContext.setWriter(out);
            // A fresh context wraps the table's writer and request so label rendering writes into
            // the same output.
            renderingContext.setHttpServletRequest(tableview.getRequest());
            writeLabelCell(renderingContext, tableview, boxAreaLabel, actions);
            writeEndCell(out);
        }
    }

    /* Indicates whether the current header index is the first one. */
    private static boolean isFirstBoxAreaCell(AbstractBaseTableView tableview) {
        // Assumes the view is an OLAPTableView; any other view raises a ClassCastException.
        return ((OLAPTableView) tableview).getCurrentHeaderIndex() == 0;
    }

    /* Gets the height of the box area. */
    private static int getBoxAreaHeight(AbstractBaseTableView tableview) throws IOException {
        try {
            OLAPDataSetInterface olapDS = ((BaseOLAPTableView) tableview).getModel();
            // Axis 0 is the columns axis
            AxisInterface columnsAxis = olapDS.getResultSetMetadata().getAxis(0);
            return columnsAxis.getMaximumTupleDepth();
        } catch (OLAPException e) {
            // OLAP failures are converted so write keeps its IOException signature.
            throw newIOException(e);
        }
    }

    /* Gets the label for the box area. */
    private static Label getBoxAreaLabel(AbstractBaseTableView tableview) {
        if (tableview instanceof BaseOLAPTableView) {
            OLAPDataSetInterface olapDS = ((BaseOLAPTableView) tableview).getModel();
            if (olapDS instanceof CrosstabRenderableInterface) {
                return ((CrosstabRenderableInterface) olapDS).getBoxAreaLabel();
            }
        }
        // Null when the view is not OLAP or its model does not supply a box label.
        return null;
    }
}
