package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.view.RenderingContextInterface;

import java.io.OutputStream;
import java.io.Writer;

/**
 * Carries the output stream that a PDF view writes its document to.
 */
public class PdfRenderingContext implements RenderingContextInterface
{
    /**
     * Null until setOutputStream is called.
     */
    private OutputStream _outputStream;

    public OutputStream getOutputStream()
    {
        return _outputStream;
    }

    public void setOutputStream(OutputStream outputStream)
    {
        _outputStream = outputStream;
    }

    /**
     * A PDF is binary output, so this context has no writer.
     */
    public Writer getWriter()
    {
        // Always throws, so code that writes text must not be given this context.
        throw new UnsupportedOperationException("A PDF rendering context supports binary output only");
    }
}
