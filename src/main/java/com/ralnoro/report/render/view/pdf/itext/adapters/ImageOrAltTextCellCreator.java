package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;

/**
 * Makes the PDF cell of a report image: the image itself, or its alternate text when the image
 * cannot be loaded.
 */
public interface ImageOrAltTextCellCreator
{
    /**
     * Loads what the cell shows, if not loaded yet.
     */
    void initializeImage() throws DataException;

    /**
     * Drops what was loaded, so that the next initializeImage loads it again.
     */
    void resetImage();

    /**
     * Changes the scale factor used for the content and the space its style takes.
     */
    void applyScaling(float scale);

    /**
     * @return the size of the cell, with the space its style takes.
     */
    Rectangle getDimensions() throws ReportRenderException;

    /**
     * @return the size of the content alone.
     */
    Rectangle getImageDimensions();

    PdfPCell createImageCell(boolean forceFitImage);

    /**
     * @return the cell with the style of the image, holding the given content cell.
     */
    PdfPCell createContainerCell(PdfPCell imageCell);
}
