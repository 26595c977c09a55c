package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;

/**
 * Makes the PDF cell of a report image whose picture could be loaded; the picture can be scaled
 * down to the space available.
 */
public interface ImageCellCreator extends ImageOrAltTextCellCreator
{
    /**
     * Scales the picture so that it fits within availableSpace.
     */
    void applyImageScaling(Rectangle availableSpace) throws ReportRenderException;
}
