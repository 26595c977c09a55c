package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * The class of objects which write header/footer elements.
 *
 */
public class HeaderFooterAdapter extends VisualElementContainerAdapter {



    private Rectangle _usedSpace = Rectangle.EMPTY;


    public HeaderFooterAdapter() {
        super();
    }

    /**
     * Writes the band represented by this view (note, that we know that this
     * view will not be "too big" to fit on a single page).
     *
     * @param renderer The RenderingContextInterface that is driving the rendering process.
     */
    public Rectangle writeAdapter(
        com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface renderer,
        com.ralnoro.report.render.view.pdf.itext.Rectangle availableSpace
    ) throws ReportRenderException {

        // Once done, the band is not written again; the size from the last real write is reported
        // instead.
        if (!isDone()) {
            _usedSpace = super.writeAdapter(renderer, availableSpace);
        }
        // The space used by the last write is reported, placed at the available space.
        return Rectangle.newRectangleBasedOn(availableSpace,
                _usedSpace.getWidth(), _usedSpace.getHeight());

    }

    /**
     * Measures the space a header/footer needs by writing it to a dummy context.
     */
    public static Rectangle fetchHeaderFooterSpace(
        HeaderFooterAdapter hfAdapter,
        RenderingContextInterface renderingContext,
        Rectangle availableSpace
    ) throws ReportRenderException {
        // The header or footer is written to a dummy context only to measure it. The adapter's
        // done state and used space are changed by this call.
        RenderingContextInterface dummyContext =
            renderingContext.newDummyContext();
        return hfAdapter.write(dummyContext, availableSpace);
    }



}
