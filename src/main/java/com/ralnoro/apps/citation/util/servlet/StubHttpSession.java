/*
 * Implements HttpSession with an in-memory attribute map and an id taken from a counter shared by
 * the class. Attributes that implement HttpSessionBindingListener get valueBound and valueUnbound
 * calls. Those calls are made after the map changes and outside the lock, so a listener may call
 * back into the session. After invalidate, attribute access, getCreationTime and isNew throw
 * IllegalStateException. getId, getLastAccessedTime and the interval methods keep working.
 */
package com.ralnoro.apps.citation.util.servlet;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * An HTTP session kept in memory, for sessions that have no browser behind them (web services,
 * scheduled runs, the metadata session). Binding listeners are told as in a container.
 */
public class StubHttpSession implements HttpSession {

    /**
     * Shared by all instances and advanced under the class lock in the constructor, so ids come
     * out distinct: stub-1, stub-2 and so on.
     */
    private static int _nextId = 1;

    private final String _id;
    /**
     * Fixed at construction; it is also given as the last accessed time, since access is not
     * tracked.
     */
    private final long _creationTime = System.currentTimeMillis();
    /**
     * -1 by default; nothing in this class acts on the value beyond storing it.
     */
    private int _maxInactiveInterval = -1;
    /**
     * Set only by invalidate and never cleared; checkValid reads it.
     */
    private boolean _invalid = false;
    /**
     * Guarded by this object's lock; maps attribute name to value.
     */
    private final Map _attributes = new HashMap();

    public StubHttpSession() {
        synchronized (StubHttpSession.class) {
            _id = "stub-" + (_nextId++);
        }
    }

    private void checkValid() {
        if (_invalid) {
            throw new IllegalStateException("session " + _id + " has been invalidated");
        }
    }

    public long getCreationTime() {
        checkValid();
        return _creationTime;
    }

    public String getId() {
        return _id;
    }

    public long getLastAccessedTime() {
        return _creationTime;
    }

    public ServletContext getServletContext() {
        return null;
    }

    public void setMaxInactiveInterval(int interval) {
        _maxInactiveInterval = interval;
    }

    public int getMaxInactiveInterval() {
        return _maxInactiveInterval;
    }

    @SuppressWarnings("deprecation")
    public javax.servlet.http.HttpSessionContext getSessionContext() {
        return null;
    }

    public synchronized Object getAttribute(String name) {
        checkValid();
        return _attributes.get(name);
    }

    public Object getValue(String name) {
        return getAttribute(name);
    }

    public synchronized Enumeration<String> getAttributeNames() {
        checkValid();
        return Collections.enumeration(new HashMap<String, Object>(_attributes).keySet());
    }

    public synchronized String[] getValueNames() {
        checkValid();
        // The names are copied to an array under the lock, so invalidate can remove attributes
        // while looping over the result.
        return (String[]) _attributes.keySet().toArray(new String[_attributes.size()]);
    }

    public void setAttribute(String name, Object value) {
        // A null value goes through removeAttribute, so the old value is unbound just as in a
        // removal.
        if (value == null) {
            removeAttribute(name);
            return;
        }
        Object old;
        // Only the map update holds the lock; the listener calls below run without it.
        synchronized (this) {
            checkValid();
            old = _attributes.put(name, value);
        }
        // Setting the same object again fires nothing. Otherwise the new value is bound before the
        // old one is unbound: replacing A with B under one name calls B.valueBound, then
        // A.valueUnbound.
        if (old != value) {
            if (value instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(this, name, value));
            }
            if (old instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent(this, name, old));
            }
        }
    }

    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    public void removeAttribute(String name) {
        Object old;
        synchronized (this) {
            checkValid();
            old = _attributes.remove(name);
        }
        if (old instanceof HttpSessionBindingListener) {
            ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent(this, name, old));
        }
    }

    public void removeValue(String name) {
        removeAttribute(name);
    }

    /** Unbinds every attribute, then makes the session unusable. */
    public void invalidate() {
        // Checked first, so a second invalidate throws.
        checkValid();
        // Names are copied because removeAttribute changes the map. Each value is unbound before
        // the flag is set, so a listener can still read the session while it is being unbound.
        String[] names = getValueNames();
        for (int i = 0; i < names.length; i++) {
            removeAttribute(names[i]);
        }
        _invalid = true;
    }

    public boolean isNew() {
        checkValid();
        // Always true while valid.
        return true;
    }
}
