/*
 * Keeps what laying out one element produced: the decorator's grid place and spans, the used
 * rectangle, and the rendering context holding the content. When write is called, it adds the
 * context's layout container to the document at the stored x and width, with its top at the y the
 * caller supplies.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;

/**
 * A laid-out element: its layout decorator, the space it used and the context whose layout
 * container holds its content.
 */
public class RenderedElement implements RenderedElementInterface
{
    private final GriddedLayoutDecoratorInterface _decorator;
    private final Rectangle _usedSpace;
    private final RenderingContextInterface _context;

    public RenderedElement(VisualElementInterface visualElement, Rectangle usedSpace, RenderingContextInterface context)
    {
        // The decorator is read once here, so a decorator the visual element returns later is not
        // seen.
        _decorator = visualElement.getLayoutDecorator();
        _usedSpace = usedSpace;
        _context = context;
    }

    public float getHeight()
    {
        return _usedSpace.getHeight();
    }

    public int getRowSpan()
    {
        return _decorator.getRowSpan();
    }

    public int getColumnSpan()
    {
        return _decorator.getColumnSpan();
    }

    public GriddedLayoutDecoratorInterface getLayoutDecorator()
    {
        return _decorator;
    }

    public RenderingContextInterface getContext()
    {
        return _context;
    }

    public boolean isOnFirstRowSpannedByElement(int row)
    {
        // For an element placed at row 3 with a row span of 2, row 3 is its first row.
        return row == _decorator.getRow();
    }

    public boolean isOnLastRowSpannedByElement(int row)
    {
        // The last row is row plus span minus one, so the element at row 3 with span 2 ends on row
        // 4 and a span of 1 ends on its own row.
        return row == _decorator.getRow() + _decorator.getRowSpan() - 1;
    }

    public void write(float y)
    {
        // The stored height is not passed, only x, width and the supplied top.
        _context.getDocument().add(_usedSpace.getX(), y, _usedSpace.getWidth(), _context.getLayoutContainer());
    }
}
