package com.ralnoro.apps.citation.facade.webservices;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Urls by key (e.g. "shared" for the shared reports folder).
 */
public class KeyUrlList {

    /**
     * Keys keep the order they were first added; adding a key again replaces its url but keeps its
     * place.
     */
    private final Map _urls = new LinkedHashMap();

    public void addUrl(String key, String url) {
        _urls.put(key, url);
    }

    /** The url of the key, or null. */
    public String getUrl(String key) {
        return (String) _urls.get(key);
    }

    public String toString() {
        return _urls.toString();
    }
}
