package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.Writer;

/**
 * Renders a horizontal line.
 */
public class HorizontalLine extends BaseTransformation
{
	private static final long serialVersionUID = -4699322132276523125L;

    /**
     *  Write the HorizontalLine to the supplied Writer.
     */
    public void write(Writer writer) throws IOException {
        writer.write("<hr ");
        String styleName = getStyleClass();
        // Only write class attribute if we have one.
        if ( styleName != null && styleName.length() != 0 )
            writer.write("class=\""+styleName+"\"");
        writer.write("/>");
    }

}
