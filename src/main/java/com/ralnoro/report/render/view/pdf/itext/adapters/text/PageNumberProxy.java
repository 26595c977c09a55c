package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.render.view.pdf.itext.PageNumberValues;

/**
 * Render a page number in the PDF
 * 
 */
public class PageNumberProxy extends AbstractProxy {

    /**
     * Construct a PageNumberProxy.
     * 
     * @param romPageNumber the ROM PageNumber object
     * @param style - the style of the page number
     * 
     */
    public PageNumberProxy(PageNumber romPageNumber, Style style) {
        super(style);
    }

    /**
     * The value must be a PageNumberValues; calling this again replaces the text, so each page can
     * show its own number.
     */
    public void resolveValue(Object value) throws ResolveException {
        // we need to get the page number and render it

        int pageNumber = ((PageNumberValues)value).getPageNumber();
        String text = String.valueOf(pageNumber);
        
        setText(text);
    }
}
