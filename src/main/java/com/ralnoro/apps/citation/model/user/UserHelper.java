package com.ralnoro.apps.citation.model.user;

/**
 * Answers questions about the user logged on in a session.
 */
public class UserHelper {

    private final SessionScopeManager _session;

    UserHelper(SessionScopeManager session) {
        _session = session;
    }

    /** True when the given id is the effective user id of this session's logon. */
    public boolean userIdMatches(String effectiveUserId) {
        String name = _session.getEffectiveName();
        // A session with no effective name matches no id, not even null. Case is ignored, so "abc"
        // matches "ABC".
        return name != null && name.equalsIgnoreCase(effectiveUserId);
    }
}
