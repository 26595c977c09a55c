package com.ralnoro.apps.citation.model.services.configuration;

import com.ralnoro.framework.config.UrlGeneratorInterface;

/**
 * Holds one URL generator, shared by all bean instances, that is set through setUrlGenerator.
 */
public class UrlGeneratorBean {
    private static UrlGeneratorInterface _urlGenerator;

    /**
     * Allow a test to check whether the URL generator has been set.
     * 
     * @return <code>true</code> if the URL generator has been set,
     *         <code>false</code> if it hasn't
     * @see {@linkplain #setUrlGenerator}
     */
    public static boolean isInitialized() {
        // Read without the class lock that setUrlGenerator uses, so a value set on another thread
        // might not be seen yet.
        return (null != _urlGenerator);
    }

    /**
     * Allow this Bean to be configured with a UrlGeneratorInterface.
     * 
     * @param urlGenerator
     *        the URL generator to set for this bean
     */
    public void setUrlGenerator(UrlGeneratorInterface urlGenerator) {
        // A null argument is ignored, so a generator already set is never cleared.
        if (null == urlGenerator) {
            return;
        }
        synchronized (UrlGeneratorBean.class) {
            System.out.println("WRS: URLGenerator initialized");
            _urlGenerator = urlGenerator;
        }
    }

    /**
     * Get the UrlGeneratorInterface that was set for this class.
     * 
     * @return the UrlGeneratorInterface that was set for this class, or
     *         <code>null</code> if none was set
     */
    public static UrlGeneratorInterface getUrlGenerator() {
        synchronized (UrlGeneratorBean.class) {
            return (_urlGenerator);
        }
    }
}
