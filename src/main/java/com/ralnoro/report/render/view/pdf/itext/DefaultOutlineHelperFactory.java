package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.models.ReportModelInterface;

/**
 * Creates outline helpers that put the bookmarks under the root outline of the document of the
 * rendering context.
 */
public class DefaultOutlineHelperFactory implements OutlineHelperFactory
{
    /**
     * The report model is not consulted; only the document of the rendering context is.
     */
    public OutlineHelper createOutlineHelper(RenderingContextInterface renderingContext, ReportModelInterface reportModel)
    {
        // Each call makes a new helper, but all of them add to the same root outline of the
        // document.
        return new DefaultOutlineHelper(renderingContext.getDocument().getRootOutline());
    }
}
