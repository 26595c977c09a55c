package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.util.ViewElementProcessor;

/**
 * Walks up the ancestors of an element and finds out whether one of them is a flattened by group
 * section (a by group section that does not break).
 */
public class FlattenedByGroupProcessor implements ViewElementProcessor
{
    private boolean _inFlattenedByGroup = false;

    /**
     * Stops the walk at the first flattened by group section.
     */
    public boolean process(ViewElement element)
    {
        // A break of "no", in any case, marks a flattened section; a null break does not.
        if (element instanceof ByGroupSection && "no".equalsIgnoreCase(((ByGroupSection) element).getBreak()))
        {
            _inFlattenedByGroup = true;
        }
        // Once set, the flag stays true, so an instance reused for another walk stops at the first
        // element.
        return !_inFlattenedByGroup;
    }

    public boolean inFlattenedByGroup()
    {
        return _inFlattenedByGroup;
    }
}
