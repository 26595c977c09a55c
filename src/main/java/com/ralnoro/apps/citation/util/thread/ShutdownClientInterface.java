/*
 * Declares the initShutdown and completeShutdown callbacks that an implementing client provides
 * for shutting down.
 */
package com.ralnoro.apps.citation.util.thread;

public interface ShutdownClientInterface {

    void completeShutdown();

    void initShutdown();
}
