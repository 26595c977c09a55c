package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;

/**
 * DESC
 */
public interface ImageCellCreator
{
    PdfPCell createContainerCell(PdfPCell imageCell);

    void applyImageScaling(Rectangle availableSpace) throws ReportRenderException;
}
