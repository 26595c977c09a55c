package com.ralnoro.report.render.view.pdf.itext;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A page number helper for a document whose first page shows the given starting number (-1 for
 * the default, 1).
 */
public class DefaultPageNumberHelper implements PageNumberHelper
{
    /**
     * Subtracted from a physical page number where no restart applies; with a starting number of 5
     * it is -4, so page 1 shows 5.
     */
    private final int _documentPageOffset;
    /**
     * Keys are sorted in ascending page order, which getPageNumber relies on to stop at the first
     * later restart.
     */
    private final TreeMap _changedPageOffsets = new TreeMap();

    public DefaultPageNumberHelper(int startingNumber)
    {
        // Page 1 shown as startingNumber: the offset is 1 - startingNumber.
        _documentPageOffset = startingNumber > -1 ? 1 - startingNumber : 0;
    }

    public int getPageNumber(int documentPageNumber)
    {
        int pageNumber = documentPageNumber - _documentPageOffset;
        // The last restart at or before the page decides; -1 keeps the document numbering.
        for (Iterator iter = _changedPageOffsets.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry change = (Map.Entry) iter.next();
            int position = ((Integer) change.getKey()).intValue();
            // Keys ascend, so no later restart can apply to this page.
            if (position > documentPageNumber)
            {
                break;
            }
            int startingNumber = ((Integer) change.getValue()).intValue();
            // A restart at page 10 with 1 shows page 12 as 12 - 10 + 1 = 3.
            pageNumber = startingNumber > -1 ? documentPageNumber - position + startingNumber : documentPageNumber - _documentPageOffset;
        }
        return pageNumber;
    }

    public void adjustPageNumber(int newCounter, int documentPageNumber)
    {
        // A second restart on the same page replaces the first.
        _changedPageOffsets.put(Integer.valueOf(documentPageNumber), Integer.valueOf(newCounter));
    }

    public Map getChangedPageOffsets()
    {
        return _changedPageOffsets;
    }

    public int getDocumentPageOffset()
    {
        return _documentPageOffset;
    }
}
