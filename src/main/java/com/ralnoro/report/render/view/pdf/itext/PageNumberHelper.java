package com.ralnoro.report.render.view.pdf.itext;

import java.util.Map;

/**
 * Maps the physical pages of a PDF document to the page numbers shown on them, where sections
 * may restart the numbering.
 */
public interface PageNumberHelper
{
    /**
     * @return the number shown on the physical page (1-based).
     */
    int getPageNumber(int documentPageNumber);

    /**
     * Restarts the numbering at the physical page with the given number; -1 keeps the numbering
     * of the document.
     */
    void adjustPageNumber(int newCounter, int documentPageNumber);

    /**
     * @return the restarts by physical page (Integer to Integer starting number), in page order.
     */
    Map getChangedPageOffsets();

    /**
     * @return what is subtracted from a physical page number to get the number shown, where no
     *         section restarts the numbering.
     */
    int getDocumentPageOffset();
}
