package com.ralnoro.apps.citation.model.repository;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * The way to the session's helpers of the repository model.
 */
public final class Factory {

    private Factory() {
    }

    /**
     * Every call within one session returns the same helper.
     */
    public static IQHelperInterface getIQHelper(SessionScopeManager session) {
        return IQHelper.getIQHelper(session);
    }
}
