package com.ralnoro.apps.citation.util;

/**
 * Work that runs on its own thread and can be asked to stop.
 */
public interface CancellableRunnable extends Runnable {

    /** Asks the work to stop as soon as it can. */
    void cancel();
}
