package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Removes from a user's HTTP session what a closed report left there.
 */
class SessionCleanser {

    private final SessionScopeManager _sessionScopeManager;

    SessionCleanser(SessionScopeManager sessionScopeManager) {
        _sessionScopeManager = sessionScopeManager;
    }

    /** Removes the action providers (of the report's views) stored in the session. */
    void cleanseHttpActionProviders() {
        // There is nothing to remove without a manager or a session.
        HttpSession session = (_sessionScopeManager == null) ? null : _sessionScopeManager.getHttpSession();
        if (session == null) {
            return;
        }
        // The names are copied first, so removing attributes does not disturb the session's
        // enumeration while it is walked.
        List names = new ArrayList(Collections.list(session.getAttributeNames()));
        for (Iterator nItor = names.iterator(); nItor.hasNext(); ) {
            String name = (String) nItor.next();
            // Every attribute holding an HttpActionProvider is removed, whichever report stored
            // it.
            if (session.getAttribute(name) instanceof HttpActionProvider) {
                session.removeAttribute(name);
            }
        }
    }
}
