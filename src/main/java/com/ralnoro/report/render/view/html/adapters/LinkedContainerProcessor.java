package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.util.ViewElementProcessor;

/**
 * Walks up the ancestors of an element and finds out whether one of them is a linked container.
 */
public class LinkedContainerProcessor implements ViewElementProcessor
{
    private boolean _inLinkedContainer = false;

    /**
     * Stops the walk at the first linked container.
     */
    public boolean process(ViewElement element)
    {
        if (element instanceof LinkedContainer)
        {
            _inLinkedContainer = true;
        }
        // Returning false ends the walk. Once the flag is set it never goes back to false, so
        // every later call also returns false.
        return !_inLinkedContainer;
    }

    public boolean inLinkedContainer()
    {
        return _inLinkedContainer;
    }
}
