package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.services.security.ApplicationAuthorization;

/**
 * Wraps a single <code>ApplicationAuthorization</code>.
 */
public class WRSApplicationAuthorization {

    private ApplicationAuthorization _impl;

    /**
     * Keep a link to the original implementation object for future use.
     */
    public WRSApplicationAuthorization(ApplicationAuthorization impl) {
        super();
        _impl = impl;
    }

    /**
     * Return the link to the implementation object.
     */
    public ApplicationAuthorization getImpl() {
        return _impl;
    }

    /**
     * Return <code>true</code> if <code>candidate</code> matches this authorization's key.
     */
    public boolean keyMatches(String candidate) {
        // Throws NullPointerException on a null candidate; a null key from the implementation
        // simply never matches.
        boolean result = candidate.equals(getKey());
        return result;
    }

    /**
     * Return <code>true</code> if this authorization has been granted.
     */
    public boolean isGranted() {
        return getImpl().isGranted();
    }

    /**
     * Return the key for this authorization, which is the <code>ActionIdentifier</code>.
     */
    public String getKey() {
        return getImpl().getActionIdentifier();
    }

    /** Return the display name for this action. */
    public String getDisplayName() {
        return getImpl().getName();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("key(").append(getKey());
        buf.append("), display name(").append(getDisplayName());
        buf.append(")");
        // Only ungranted authorizations get a marker, so granted ones read as plain key and name.
        if (!isGranted())
            buf.append(" ** NOT GRANTED **");
        return buf.toString();
    }
}
