package com.ralnoro.apps.citation.model.report;

import com.ralnoro.actionprovider.HttpActionProvider;

/**
 * Holds the action provider of a rendered report, made the first time it is asked for.
 */
class ActionProviderWrapper {

    private HttpActionProvider _actionProvider = null;

    /**
     * Synchronized, so that threads asking at the same time all get the one provider made first.
     */
    synchronized HttpActionProvider getActionProvider() {
        if (_actionProvider == null) {
            _actionProvider = new HttpActionProvider();
        }
        return _actionProvider;
    }
}
