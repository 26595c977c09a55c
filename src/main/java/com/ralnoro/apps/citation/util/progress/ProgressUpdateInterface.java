/*
 * Marks the start and end of keyed transactions and says whether the work was cancelled.
 */
package com.ralnoro.apps.citation.util.progress;

public interface ProgressUpdateInterface {

    void beginTransaction(String key);

    void endTransaction(String key);

    boolean isCancelled();
}
