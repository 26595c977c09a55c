package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.PageNumberValues;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * DESC
 */
public interface StampableAdapter
{
    void resolvePageNumbers(PageNumberValues page) throws ReportRenderException;

    Rectangle writeAdapter(RenderingContextInterface renderingContext, Rectangle freespace) throws ReportRenderException;

    void resetRenderingState() throws ReportRenderException;
}
