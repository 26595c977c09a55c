package com.ralnoro.apps.citation.model.user;

/**
 * Told by a SessionScopeManager when its user logs off, and asked to give back memory.
 * Urgency codes index CODE_TO_STR: 0 none, 1 emergency, 2 absolute (logoff), 3 user request.
 */
public interface LogoffListenerInterface {

    /**
     * The urgency code is the index, so the order must match the codes passed to reclaimMemory.
     */
    String[] CODE_TO_STR = { "none", "emergency", "absolute", "user request" };

    void logoffInProcess(SessionScopeManager mgr);

    void reclaimMemory(SessionScopeManager mgr, int urgencyCode);
}
