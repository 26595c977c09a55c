package com.ralnoro.report.render.util;

import com.ralnoro.report.models.ViewElement;

/**
 * Visits the view elements on a walk up the ancestors of an element; returning false ends the walk.
 */
public interface ViewElementProcessor
{
    /**
     * Implementations may keep state across calls, as FlattenedByGroupProcessor does.
     */
    boolean process(ViewElement element);
}
