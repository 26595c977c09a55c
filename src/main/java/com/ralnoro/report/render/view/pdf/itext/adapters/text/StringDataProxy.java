package com.ralnoro.report.render.view.pdf.itext.adapters.text;

import com.ralnoro.report.models.Style;

/**
 *  Renders a String data object to PDF.
 *
 */
public class StringDataProxy extends AbstractProxy {
    /**
     * Construct a StringDataProxy to render a string
     * 
     * @param text - the text to render
     * @param style - the style of the text
     */
    public StringDataProxy(String text, Style style) {
        super(style);
        // Setting the text at construction means this proxy needs no resolveValue call.
        setText(text);
    }
}
