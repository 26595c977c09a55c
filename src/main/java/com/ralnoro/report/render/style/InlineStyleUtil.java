package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.data.TreeTupleElement;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Reads the inline styles that the render data sets attach to their elements.
 */
public class InlineStyleUtil
{
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private InlineStyleUtil()
    {
    }

    /**
     * @return the inline style of the tuple element, or null when it carries none.
     */
    public static Style getTupleElementInlineStyle(TupleElementInterface tupleElement)
    {
        // Only a TreeTupleElement carries an inline style; any other element, and null, yields
        // null.
        return tupleElement instanceof TreeTupleElement ? ((TreeTupleElement) tupleElement).getInlineStyle() : null;
    }
}
