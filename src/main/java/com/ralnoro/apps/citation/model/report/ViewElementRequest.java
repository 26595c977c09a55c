/*
 * Tracks one view element request through three timestamps (registered, running, done), each
 * holding the sentinel -1 until reached. The setters only move the state forward. The same
 * timestamps drive the abandonment test and the ages printed by toString. The abandonment limit is
 * read from configuration once per class load.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;

class ViewElementRequest {

    /**
     * Marks a timestamp that has not been reached yet; hasStarted and calculateAge test against
     * it, so real clock values must never equal -1.
     */
    private final static long _NOT_STARTED_YET = -1l;
    
    private final static String _ABANDONMENT_AGE_LIMIT_PROPERTY_KEY = "wrs.model.report.elementAbandonmentAgeLimitSeconds";
    private final static int _DEFAULT_ABANDONMENT_AGE_LIMIT_IN_SECONDS = 120;
    
    private static int _ABANDONMENT_AGE_LIMIT_IN_MS;

    static {
        // Converted from seconds to milliseconds once, so a change to the property takes effect
        // only after the class is reloaded; the default 120 gives 120000 ms.
        _ABANDONMENT_AGE_LIMIT_IN_MS = 1000 * PropertyManager.getPropertyAsInt(
            _ABANDONMENT_AGE_LIMIT_PROPERTY_KEY, _DEFAULT_ABANDONMENT_AGE_LIMIT_IN_SECONDS
        );
    }

    private String _adapterID;
    private String _viewElementID;
    private String _type;

    private long _registeredTime;
    private long _runningTime;
    private long _doneTime;

    ViewElementRequest(String adapterID, String viewElementID, String type) {

        _adapterID = adapterID;
        _viewElementID = viewElementID;
        _type = type;

        // A new request is registered but neither running nor done, which is the only state in
        // which isAbandoned can return true.
        _registeredTime = now();
        _runningTime = _NOT_STARTED_YET;
        _doneTime = _NOT_STARTED_YET;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer
            .append("ViewElementRequest: adapter ID = \"")
            .append(_adapterID)
            .append("\" view element ID = \"")
            .append(_viewElementID)
            .append("\" type = \"")
            .append(_type)
            .append("\"\n");
        // Ends at the running time when one is set, otherwise at the current clock; registered at
        // 1000 and still waiting at 1500 prints 500.
        buffer
            .append("Registered: ")
            .append(calculateAge(_runningTime, _registeredTime))
            .append(" msec\n");
        if (isRunning()) {
            buffer
                .append("Running:    ")
                .append(calculateAge(_doneTime, _runningTime))
                .append(" msec\n");
            if (isDone()) {
                buffer
                    .append("Done:       ")
                    .append(calculateAge(_runningTime))
                    .append(" msec\n");
            }

        }
        return buffer.toString();
    }

    /**
     * Uses only the adapter ID, so requests that differ just in view element ID or type share a
     * key.
     */
    String getKey() {
        return _adapterID;
    }

    boolean isAbandoned() {
        if (!isDone() && !isRunning()) {
            // Age since registration compared with the limit; with the default, a request waiting
            // 120001 ms counts as abandoned.
            return calculateAge(_registeredTime) > _ABANDONMENT_AGE_LIMIT_IN_MS;
        }
        return false;
    }

    boolean isDone() {
        return hasStarted(_doneTime);
    }

    boolean isRunning() {
        // Done takes precedence, so a finished request is never reported as running.
        return hasStarted(_runningTime) && !isDone();
    }

    void setRunning() {
        setRunning(now());
    }

    void setRunning(long time) {
        if (!isDone() && !isRunning()) {
            // The first start time wins; calls after the request is running or done are ignored.
            _runningTime = time;
        }
    }

    void setDone() {
        setDone(now());
    }

    void setDone(long time) {
        // Fills in the running time with the same value when it was skipped, so a done request
        // always has both timestamps and a zero running age.
        if (!isRunning()) {
            setRunning(time);
        }
        if (!isDone()) {
            _doneTime = time;
        }
    }

    private long calculateAge(long time) {
        return calculateAge(now(), time);
    }

    private long calculateAge(long now, long ago) {
        // A sentinel end point falls back to the current clock, so unfinished phases report their
        // age so far.
        if (now == _NOT_STARTED_YET) {
            return calculateAge(ago);
        }
        return now - ago;
    }

    private boolean hasStarted(long value) {
        return value != _NOT_STARTED_YET;
    }

    private long now() {
        return System.currentTimeMillis();
    }
}
