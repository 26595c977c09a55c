package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.prompteditem.ReportElementVisitor;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Report element visitor that collects, in visiting order, the elements that are instances of
 * any of the given types.
 */
public class TypedAccummulator implements ReportElementVisitor
{
    private final Class[] _types;
    private final Collection _items = new ArrayList();

    public TypedAccummulator(Class[] types)
    {
        // Cloned, so later changes to the caller's array do not alter what is collected; null
        // means no types, so nothing is collected.
        _types = (types == null) ? new Class[0] : types.clone();
    }

    public void visit(ReportElement reportElement)
    {
        for (int i = 0; i < _types.length; i++) {
            if (_types[i].isInstance(reportElement)) {
                _items.add(reportElement);
                // Stops at the first match, so an element of several listed types is added once.
                return;
            }
        }
    }

    /** The elements collected so far (the live collection). */
    public Collection getItemsAccummulated()
    {
        return _items;
    }
}
