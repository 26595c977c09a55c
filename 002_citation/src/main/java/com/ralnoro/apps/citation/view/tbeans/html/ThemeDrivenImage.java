package com.ralnoro.apps.citation.view.tbeans.html;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An image named by its logical name in the user's theme; the file is looked up in the theme
 * when the image is written. With a URL the image is a link; as a form element it is an image
 * input.
 */
public class ThemeDrivenImage extends BaseTransformation {

    private String _imageLogicalFileName = null;
    private String _url = null;
    private boolean _useAsFormElement = false;

    public void setImageLogicalFileName(String imageLogicalFileName) {
        _imageLogicalFileName = imageLogicalFileName;
    }

    /** @param url the link of the image, or null for none */
    public void setURL(String url) {
        _url = url;
    }

    public void setUseAsFormElement(boolean useAsFormElement) {
        _useAsFormElement = useAsFormElement;
    }

    public void write(PrintWriter out) throws IOException {
        if (!isVisible() || _imageLogicalFileName == null) {
            return;
        }
        String src = CommonUtils.htmlEncode(ThemeUtils.getImageSourceURL(getRequest(), _imageLogicalFileName));
        String id = (getId() == null) ? "" : " id=\"" + CommonUtils.htmlEncode(getId()) + "\"";
        if (_useAsFormElement) {
            out.print("<input type=\"image\"" + id + " name=\"" + CommonUtils.htmlEncode(getName() == null ? "" : getName())
                      + "\" src=\"" + src + "\"/>");
        } else if (_url != null) {
            out.print("<a href=\"" + CommonUtils.htmlEncode(_url) + "\"><img" + id + " src=\"" + src + "\" border=\"0\"/></a>");
        } else {
            out.print("<img" + id + " src=\"" + src + "\" border=\"0\"/>");
        }
    }
}
