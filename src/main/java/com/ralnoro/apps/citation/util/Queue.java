/*
 * A FIFO queue backed by a LinkedList: enqueue adds at the tail and dequeue takes from the head.
 */
package com.ralnoro.apps.citation.util;

import java.util.LinkedList;

/**
 * A plain (unsynchronized) first-in first-out queue; dequeue() gives null when it is empty.
 */
public class Queue implements QueueInterface {

    private final LinkedList _items = new LinkedList();

    public boolean isEmpty() {
        return _items.isEmpty();
    }

    public int size() {
        return _items.size();
    }

    public void enqueue(Object obj) {
        _items.addLast(obj);
    }

    public Object dequeue() {
        // A queued null cannot be told apart from an empty queue.
        return _items.isEmpty() ? null : _items.removeFirst();
    }

    public boolean removeFromMiddleOfQueue(Object obj) {
        return _items.remove(obj);
    }

    public void clear() {
        _items.clear();
    }
}
