package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.util.List;

/**
 * Interface for any object that wants to sort out visual components creating a grid.
 * This will allow it to rearrange a document using HTML tables.
 */

public interface ElementGridSorterInterface {
    /**
     * Coordinates are one-based.
     */
    public VisualComponentInterface getElement(int row, int column);

    /**
     * Row and column are one-based logical positions; a null decorator is allowed.
     */
    public void setElement(int row, int column, VisualComponentInterface visualComponent, GriddedLayoutDecorator decorator);

    public int getNumberOfColumns();

    public int getNumberOfRows();

    public int getNumberOfGutterRows();

    public int getNumberOfGutterColumns();

    public List getSortedElements();

    /**
     * Must be called before getSortedElements(), which otherwise returns an empty list.
     */
    public void sortElements();
}
