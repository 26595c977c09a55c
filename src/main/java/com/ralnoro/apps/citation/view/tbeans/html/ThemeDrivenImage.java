package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.form.html.Image;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An image named by its logical name in the user's theme; the file is looked up in the theme
 * when the image is written. With a URL the image is a link; as a form element it is an image
 * input.
 */
public class ThemeDrivenImage extends Image {

    private String _imageLogicalFileName = null;

    public void setImageLogicalFileName(String imageLogicalFileName) {
        _imageLogicalFileName = imageLogicalFileName;
    }

    public void write(PrintWriter out) throws IOException {
        if (!isVisible() || _imageLogicalFileName == null) {
            return;
        }
        // The source is looked up on every write, so it follows the request's current theme. It
        // replaces any image set before.
        setImage(ThemeUtils.getImageSourceURL(getRequest(), _imageLogicalFileName));
        super.write(out);
    }
}
