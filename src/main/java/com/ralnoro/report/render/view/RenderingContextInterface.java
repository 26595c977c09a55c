package com.ralnoro.report.render.view;

import java.io.OutputStream;
import java.io.Writer;

/**
 * The destination a view writes to: a character writer (HTML) or a byte stream (PDF). A context
 * that supports only one of them throws UnsupportedOperationException for the other.
 */
public interface RenderingContextInterface
{
    /**
     * @return the writer that character output goes to.
     */
    Writer getWriter();

    /**
     * @return the stream that binary output goes to.
     */
    OutputStream getOutputStream();
}
