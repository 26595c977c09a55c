/*
 * A callback told, through its one method, that an operation was cancelled.
 */
package com.ralnoro.apps.citation.util.progress;

public interface CancellationListenerInterface {

    void operationHasBeenCancelled();
}
