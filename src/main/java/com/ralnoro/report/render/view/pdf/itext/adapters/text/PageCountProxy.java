package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.render.view.pdf.itext.PageNumberValues;

/**
 * Render the number of pages in the PDF.
 * 
 * @see PageCount
 */
public class PageCountProxy extends AbstractProxy {

    /**
     * Construct a PageCountProxy.
     * 
     * @param romPageCount - ROM PageCount object
     * @param style - the style of the page count
     */
    public PageCountProxy(PageCount romPageCount, Style style) {
        super(style);
    }

    /**
     * The value must be a PageNumberValues; the ROM PageCount passed to the constructor is not
     * used.
     */
    public void resolveValue(Object value) throws ResolveException {
        // we need to get the number of pages in the report and render it

        int numberOfPages = ((PageNumberValues)value).getNumberOfPages();
        String text = String.valueOf(numberOfPages);
        setText(text);
    }

}
