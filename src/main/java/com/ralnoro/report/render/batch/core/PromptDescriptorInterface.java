package com.ralnoro.report.render.batch.core;

import java.io.IOException;
import java.io.Writer;

/**
 * Abstract definition of a single prompt.
 */
public interface PromptDescriptorInterface
{
    // Get primary data from the prompt
    public Object getValue();
    /**
     * This is the form written to the properties output. It may be null.
     */
    public String getStringValue();
    public String getName();

    /**
     * Writes out the parameter name and value of this entry
     * 
     * @param writer Writer stream to output data
     * @param baseReport name of entry to use as prefix
     * @throws IOException
     */
    public void write(Writer writer, String baseReport)
    throws IOException;
}
