package com.ralnoro.apps.citation.util;

/**
 * A first-in first-out queue of objects.
 */
public interface QueueInterface {

    boolean isEmpty();

    int size();

    /**
     * The object comes out only after every object enqueued before it.
     */
    void enqueue(Object obj);

    /** @return the oldest object, removed from the queue */
    Object dequeue();

    /** Removes the object wherever it stands in the queue; false when it was not there. */
    boolean removeFromMiddleOfQueue(Object obj);

    void clear();
}
