/*
 * Fills a layout cell that holds nothing: it has zero height, spans one row and one column, and
 * writing it does nothing. One shared instance serves every empty cell.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * The element of a layout cell that holds nothing: no height, spans one cell, is never written.
 */
public class EmptyRenderedElement implements RenderedElementInterface
{
    /**
     * The constructor is private, so this is the only instance and callers may compare against it
     * by identity.
     */
    private static final EmptyRenderedElement INSTANCE = new EmptyRenderedElement();

    private EmptyRenderedElement()
    {
    }

    public static EmptyRenderedElement getInstance()
    {
        return INSTANCE;
    }

    public float getHeight()
    {
        return 0.0f;
    }

    public int getRowSpan()
    {
        return 1;
    }

    public int getColumnSpan()
    {
        return 1;
    }

    /**
     * Both the decorator and the context are null, so callers must not dereference them for an
     * empty cell.
     */
    public GriddedLayoutDecoratorInterface getLayoutDecorator()
    {
        return null;
    }

    public RenderingContextInterface getContext()
    {
        return null;
    }

    public boolean isOnFirstRowSpannedByElement(int row)
    {
        return false;
    }

    public boolean isOnLastRowSpannedByElement(int row)
    {
        return false;
    }

    public void write(float y)
    {
    }
}
