package com.ralnoro.report.render.view.html.style;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

/**
 * Formats the style sheet that the style manager writes.
 */
public interface StyleFormatter
{
    /**
     * One entry may carry several class names that share the same properties.
     */
    void writeStyleSheetEntry(Writer writer, String[] styleClassNames, Properties styleProperties) throws IOException;
}
