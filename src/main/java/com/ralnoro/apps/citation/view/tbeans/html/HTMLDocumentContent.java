package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A piece of HTML written as given (not encoded), for placing markup into a composite's template.
 */
public class HTMLDocumentContent extends BaseTransformation {

    private String _content = null;

    public void setContent(String content) {
        _content = content;
    }

    public void write(PrintWriter out) throws IOException {
        // The content must already be valid markup. Nothing is written while the element is hidden
        // or no content is set.
        if (isVisible() && _content != null) {
            out.print(_content);
        }
    }
}
