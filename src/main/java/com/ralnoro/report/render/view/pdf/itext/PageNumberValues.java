package com.ralnoro.report.render.view.pdf.itext;

/**
 * The page number and the page count shown on one page of a PDF document.
 */
public class PageNumberValues
{
    private final int _pageNumber;
    private final int _numberOfPages;

    /**
     * Neither value is checked, nor the number against the count.
     */
    public PageNumberValues(int pageNumber, int numberOfPages)
    {
        _pageNumber = pageNumber;
        _numberOfPages = numberOfPages;
    }

    public int getPageNumber()
    {
        return _pageNumber;
    }

    public int getNumberOfPages()
    {
        return _numberOfPages;
    }
}
