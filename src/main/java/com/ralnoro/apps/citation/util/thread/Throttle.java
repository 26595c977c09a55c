package com.ralnoro.apps.citation.util.thread;

/**
 * Limits how many threads do a costly thing at once. register() waits while the limit is
 * reached, but no longer than the delay (the limit is soft): then it goes ahead anyway.
 * Each register() must be followed by one deregister().
 */
public class Throttle {

    private final int _limit;
    private final String _name;
    private final long _maxDelayMillis;
    private int _active = 0;

    /**
     * @param limit how many may go at once
     * @param name named in toString()
     * @param delaySec how long register() waits at most
     */
    public Throttle(int limit, String name, int delaySec) {
        _limit = limit;
        _name = name;
        // Multiplied as long so a large delaySec does not overflow int.
        _maxDelayMillis = delaySec * 1000L;
    }

    public synchronized void register() {
        long until = System.currentTimeMillis() + _maxDelayMillis;
        long left;
        // The time left is taken again after each wake, since notifyAll and spurious wake-ups end
        // wait early.
        while (_active >= _limit && (left = until - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Counted even after a timeout or an interrupt, so _active may exceed _limit and
        // deregister is still owed.
        _active++;
    }

    public synchronized void deregister() {
        if (_active > 0) {
            _active--;
        }
        notifyAll();
    }

    public synchronized String toString() {
        return "Throttle " + _name + " (" + _active + " of " + _limit + " active)";
    }
}
