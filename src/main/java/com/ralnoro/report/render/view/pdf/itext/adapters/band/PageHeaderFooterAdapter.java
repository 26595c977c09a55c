package com.ralnoro.report.render.view.pdf.itext.adapters.band;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * Writes page headers and footers, which must fit on a single page.
 */
public class PageHeaderFooterAdapter extends HeaderFooterAdapter {

    /**
     * Implements the contract of the VisualAdapterInterface.
     *
     * @throws ReportRenderException if the page header/footer does not fit
     * on the remaining page.
     */
    public Rectangle writeAdapter(
        RenderingContextInterface renderer,
        Rectangle availableSpace
    ) throws ReportRenderException {
        // A finished header or footer is reset, so it is written again in full on every page.
        if (isDone()) {
            //  Reset ourselves so that our page adapters can make use of our
            //  output if we have to loop back.
            resetRenderingState();
        }
        Rectangle result = super.writeAdapter(renderer, availableSpace);
        //  Were we provided enough space to perform the writeAdapter()?
        //  If not, "mark ourselves done" so the process can break out
        //  of its outer loop.
        if (availableSpace.isEmpty()) {
            setDone(true);
        }
        //  Since page headers and footers must fit on the page, getting this
        //  not-done state is inherently an error.  Break out here.
        if (!isDone()) {
            throw newPageHeaderFooterNotDoneException();
        }
        return result;
    }

    /**
     * Creates the exception thrown when a page header or footer does not fit.
     *
     * @return A ReportRenderException for the circumstances under which a
     * page header or footer is too large to fit on a page.
     */
    protected ReportRenderException newPageHeaderFooterNotDoneException() {
        return new ReportRenderException(
            RB.getStringResource(
                "PageHeaderFooterAdapter.writeAdapter.notDone.exception.txt"
            )
        );
    }

}
