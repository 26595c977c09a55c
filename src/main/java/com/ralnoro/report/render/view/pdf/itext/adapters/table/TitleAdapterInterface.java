/*
 * Covers the steps of a table title: preparing the adapter and its data, measuring it against the
 * writable page, and building its cell in the free space at the table's total width. The cell is
 * then handed out by getTitleCell, and resetRenderingState starts over.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;

/**
 * Writes the title (caption or label) of a PDF table.
 */
public interface TitleAdapterInterface
{
    void prepareAdapter() throws ReportRenderException;

    void prepareData(ReportDataModelInterface reportDataModel) throws DataException;

    Rectangle getDimensions(Rectangle writablePageSize);

    boolean createTitleCell(Rectangle freespace, float totalWidth, RenderingContextInterface renderingContext) throws ReportRenderException;

    PdfPCell getTitleCell();

    void resetRenderingState() throws ReportRenderException;
}
