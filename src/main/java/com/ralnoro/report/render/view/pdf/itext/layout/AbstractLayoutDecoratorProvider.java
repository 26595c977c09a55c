/*
 * Keeps the element list and the layout element given at construction in protected fields that
 * subclasses read; only the list has a public getter.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

public abstract class AbstractLayoutDecoratorProvider
{
    protected List _elements = null;
    protected LayoutElement _layoutElement = null;

    public AbstractLayoutDecoratorProvider (List pElements, LayoutElement pLayoutElement)
    {
        _elements = pElements;
        _layoutElement = pLayoutElement;
    }
    
    public List getElements()
    {
        return _elements;
    }
}
