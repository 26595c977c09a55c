package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

/**
 * The result of a repository web service operation: its status and the url of the entry (null on failure).
 */
public class HolderUrlStatus {

    private final Status _status;
    private final CitationUrl _url;

    /**
     * Neither argument is checked; on failure the url is null, so callers read the status before
     * the url.
     */
    public HolderUrlStatus(Status status, CitationUrl url) {
        _status = status;
        _url = url;
    }

    public Status getStatus() {
        return _status;
    }

    public CitationUrl getUrl() {
        return _url;
    }

    public String toString() {
        return "HolderUrlStatus: Status(" + _status + "), url(" + _url + ")";
    }
}
