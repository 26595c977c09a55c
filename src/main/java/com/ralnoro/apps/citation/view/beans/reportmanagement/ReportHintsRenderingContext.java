package com.ralnoro.apps.citation.view.beans.reportmanagement;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the length of one render of a report (keyed by any object); reset before each
 * render.
 */
public class ReportHintsRenderingContext {

    /**
     * Null keys and values are accepted, so getValue gives null both for a missing key and for a
     * stored null. Every access is synchronized on this object.
     */
    private final Map _values = new HashMap();

    public synchronized Object getValue(Object key) {
        return _values.get(key);
    }

    public synchronized void putValue(Object key, Object value) {
        _values.put(key, value);
    }

    public synchronized void reset() {
        _values.clear();
    }
}
