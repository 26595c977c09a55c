package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.models.ReportModelInterface;

/**
 * Creates the outline helper of a PDF document.
 */
public interface OutlineHelperFactory
{
    /**
     * The helper's bookmarks go into the document of the rendering context.
     */
    OutlineHelper createOutlineHelper(RenderingContextInterface renderingContext, ReportModelInterface reportModel);
}
