package com.ralnoro.apps.citation.facade.webservices;

/**
 * The way to the repository web service implementation.
 */
public final class Factory {

    /**
     * Static access only. No instances.
     */
    private Factory() {
    }

    public static WebServiceReposInterface getWebServiceRepos() {
        // Callers get the interface, so they depend only on WebServiceReposInterface.
        return WebServiceRepos.instance();
    }
}
