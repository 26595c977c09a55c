package com.ralnoro.apps.citation.util;

/**
 * Measures how long something named takes: started when made, stopped by end(). Its text
 * (for the log) gives the name and the time taken so far.
 */
public class Time {

    private final String _name;
    private final long _start = System.currentTimeMillis();
    /**
     * -1 marks a time that has not yet ended.
     */
    private long _end = -1;

    public Time(String name) {
        _name = name;
    }

    /** Stops the time; later calls keep the first end. */
    public void end() {
        if (_end < 0) {
            _end = System.currentTimeMillis();
        }
    }

    /** Milliseconds taken, up to end() or until now when not ended. */
    private long getElapsedMillis() {
        return (_end < 0 ? System.currentTimeMillis() : _end) - _start;
    }

    /** The time taken in seconds, e.g. "2.351 sec", optionally preceded by the name. */
    public String timeInSec(boolean withName) {
        long ms = getElapsedMillis();
        // The remainder is padded to three digits: 2051 ms gives 1000 + 51 = 1051, cut to "051",
        // so the text is "2.051 sec".
        String sec = (ms / 1000) + "." + String.valueOf(1000 + ms % 1000).substring(1) + " sec";
        return withName ? _name + ": " + sec : sec;
    }

    public String toString() {
        return timeInSec(true);
    }
}
