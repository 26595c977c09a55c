/*
 * Keeps a list of attributes in step with its WritableElement by calling the owner's attribute
 * methods on each change. addAll and removeAll go through add and remove one item at a time, so
 * every item is reported to the owner.
 */
package com.ralnoro.apps.citation.util.sgml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The attributes of a writable element. Adding and removing tell the element, which keeps its
 * attributes by name (and refuses a second attribute of the same name).
 */
final class AttributeList extends ArrayList {

    private final WritableElement _owner;

    AttributeList(WritableElement owner) {
        _owner = owner;
    }

    public boolean add(Object o) {
        // The owner is told first, so if it throws, for example by refusing a second attribute of
        // the same name, the list stays unchanged.
        _owner.addAttribute((AttributeInterface) o);
        return super.add(o);
    }

    public void add(int index, Object o) {
        _owner.addAttribute((AttributeInterface) o);
        super.add(index, o);
    }

    public boolean addAll(Collection c) {
        for (Iterator it = c.iterator(); it.hasNext();) {
            add(it.next());
        }
        // True for any non-empty input, since each add either succeeds or throws.
        return !c.isEmpty();
    }

    public Object set(int index, Object o) {
        Object old = get(index);
        // The old attribute leaves the owner before the new one is added, so replacing an
        // attribute with one of the same name is not refused.
        _owner.removeAttribute((AttributeInterface) old);
        _owner.addAttribute((AttributeInterface) o);
        return super.set(index, o);
    }

    public Object remove(int index) {
        // Removed from the list first; the owner is told only once an element was really taken
        // out.
        Object old = super.remove(index);
        _owner.removeAttribute((AttributeInterface) old);
        return old;
    }

    public boolean remove(Object o) {
        boolean rval = super.remove(o);
        if (rval) {
            _owner.removeAttribute((AttributeInterface) o);
        }
        return rval;
    }

    public void clear() {
        super.clear();
        _owner.clearAttributes();
    }

    public boolean retainAll(Collection c) {
        // The owner is trimmed first, with the same collection the list is then trimmed by.
        _owner.retainAllAttributes(c);
        return super.retainAll(c);
    }

    public boolean removeAll(Collection c) {
        boolean rval = false;
        for (Iterator it = c.iterator(); it.hasNext();) {
            rval |= remove(it.next());
        }
        return rval;
    }
}
