package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.storage.olap.OLAPException;

/**
 * Creates the data cells of the rows of an OLAP table and, while doing so, records the widest
 * cell of each column (and sub-column).
 */
public interface RowCreator
{
    /** The data cells of the row up to (not including) the end column, with their notes. */
    PdfPCell[] createRowDataCells(int rowIdx, int endColumn) throws OLAPException, DocumentException, DataException, ReportRenderException;

    /** As createRowDataCells, without the notes. */
    PdfPCell[] createRowDataCellsSansNotes(int rowIdx, int endColumn) throws OLAPException, DocumentException, DataException, ReportRenderException;

    /**
     * The widest cell of each column, as recorded while rows were created.
     */
    float[] getMaxColWidths();

    /**
     * For each column, the widest cell of each of its sub-columns.
     */
    float[][] getMaxSubColWidths();
}
