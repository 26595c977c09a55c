package com.ralnoro.apps.citation.facade.webservices;

/**
 * The result of a repository web service operation: its status and the urls found (null on failure).
 */
public class HolderUrlsStatus {

    private final Status _status;
    private final KeyUrlList _urls;

    /**
     * Neither argument is checked; the url list is null on failure, so read the status first.
     */
    public HolderUrlsStatus(Status status, KeyUrlList urls) {
        _status = status;
        _urls = urls;
    }

    public Status getStatus() {
        return _status;
    }

    public KeyUrlList getUrls() {
        return _urls;
    }

    public String toString() {
        return "HolderUrlsStatus: Status(" + _status + "), urls(" + _urls + ")";
    }
}
