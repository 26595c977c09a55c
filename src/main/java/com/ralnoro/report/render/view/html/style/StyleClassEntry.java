package com.ralnoro.report.render.view.html.style;

import java.io.IOException;
import java.io.Writer;

/**
 * A style class that the style manager writes to the style sheet.
 */
public interface StyleClassEntry extends Comparable
{
    /**
     * Entries are Comparable, so the order they are written in can follow a sort.
     */
    String getStyleClassName();

    void write(Writer writer, StyleFormatter styleFormatter) throws IOException;

    void writeHover(Writer writer, StyleFormatter styleFormatter) throws IOException;

    boolean isLink();
}
