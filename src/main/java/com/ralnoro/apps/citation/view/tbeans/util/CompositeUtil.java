/*
 * Walks a tree of composite transformation beans depth first and hands each node to one visitor:
 * first the composite, then its components. Only a BaseCompositeTransformation is descended into.
 */
package com.ralnoro.apps.citation.view.tbeans.util;

import com.ralnoro.apps.citation.util.VisitorInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helpers for composite transformation beans.
 */
public final class CompositeUtil {

    private CompositeUtil() {
    }

    /**
     * Visits the composite, then each of its components (and their components, depth first).
     */
    public static void walk(CompositeComponentInterface composite, VisitorInterface visitor) {
        visitor.visit(composite);
        if (!(composite instanceof BaseCompositeTransformation)) {
            return;
        }
        // The loop runs over a copy of the component values. If a visitor adds or removes
        // components of this composite during the walk, the iteration is not affected and only the
        // components present at this point are visited.
        Iterator cItor = new ArrayList(((BaseCompositeTransformation) composite).getComponents().values()).iterator();
        while (cItor.hasNext()) {
            Object component = cItor.next();
            // A nested composite recurses, so it is visited before its own children. Null
            // components are skipped. Other components are visited but not descended into.
            if (component instanceof CompositeComponentInterface) {
                walk((CompositeComponentInterface) component, visitor);
            } else if (component != null) {
                visitor.visit(component);
            }
        }
    }
}
