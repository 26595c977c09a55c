package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.PageNumberValues;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * An adapter whose content is written in the stamping phase, once the page numbers are known.
 */
public interface StampableAdapter
{
    /**
     * Receives the number and page count of the page, which the content written by writeAdapter
     * shows.
     */
    void resolvePageNumbers(PageNumberValues page) throws ReportRenderException;

    Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle freespace) throws ReportRenderException;

    /**
     * Unlike the two-argument form, declares no checked exception.
     */
    Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle freespace, Rectangle usedSpace);

    void resetRenderingState() throws ReportRenderException;
}
