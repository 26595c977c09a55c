package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;

/**
 * An element of a gridded layout that has been laid out in its own rendering context and waits
 * to be written to the page once the heights of the rows are known. Rows are the layout's rows.
 */
public interface RenderedElementInterface
{
    /**
     * @return the height the element used.
     */
    float getHeight();

    /**
     * The number of layout rows the element covers.
     */
    int getRowSpan();

    int getColumnSpan();

    GriddedLayoutDecoratorInterface getLayoutDecorator();

    /**
     * @return the context the element was laid out in.
     */
    RenderingContextInterface getContext();

    /**
     * For an element spanning one row, this and isOnLastRowSpannedByElement are both true on that
     * row.
     */
    boolean isOnFirstRowSpannedByElement(int row);

    boolean isOnLastRowSpannedByElement(int row);

    /**
     * Writes the element to the document with its top at y (PDF coordinates).
     */
    void write(float y);
}
