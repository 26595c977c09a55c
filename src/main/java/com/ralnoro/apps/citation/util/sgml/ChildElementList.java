package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The children of a writable element. Adding a child tells the element, which checks it and
 * becomes its parent.
 */
final class ChildElementList extends ArrayList {

    private final WritableElement _owner;

    ChildElementList(WritableElement owner) {
        _owner = owner;
    }

    public boolean add(Object o) {
        // The element checks the child and becomes its parent before the list takes it; a refused
        // child is never added.
        _owner.addElement((WritableElement) o);
        return super.add(o);
    }

    public void add(int index, Object o) {
        _owner.addElement((WritableElement) o);
        super.add(index, o);
    }

    public boolean addAll(Collection c) {
        for (Iterator it = c.iterator(); it.hasNext();) {
            add(it.next());
        }
        // Each add succeeds or throws, so any non-empty c changed the list.
        return !c.isEmpty();
    }

    public Object set(int index, Object o) {
        _owner.addElement((WritableElement) o);
        return super.set(index, o);
    }
}
