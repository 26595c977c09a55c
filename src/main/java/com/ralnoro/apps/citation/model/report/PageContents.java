package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.util.CachingIOStream;

import java.util.HashMap;
import java.util.Map;

/**
 * The rendered content of a page: its HTML, its style sheet and the content of single view
 * elements (for AJAX updates), by element name.
 */
public class PageContents {

    /**
     * Null until set. The style and each view element are also null until set.
     */
    private CachingIOStream _contents = null;
    private CachingIOStream _style = null;
    private final Map _viewElements = new HashMap();

    public CachingIOStream getContents() {
        return _contents;
    }

    public void setContents(CachingIOStream contents) {
        _contents = contents;
    }

    public CachingIOStream getStyle() {
        return _style;
    }

    public void setStyle(CachingIOStream style) {
        _style = style;
    }

    /**
     * A second content under the same element name replaces the first.
     */
    public void addViewElement(String elementName, CachingIOStream contents) {
        _viewElements.put(elementName, contents);
    }

    /** The content of the named view element, or null. */
    public CachingIOStream getViewElementContents(String elementName) {
        return (CachingIOStream) _viewElements.get(elementName);
    }
}
