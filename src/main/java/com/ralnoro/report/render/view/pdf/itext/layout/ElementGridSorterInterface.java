package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

/**
 * Places the elements of a gridded layout in a grid of cells and gutters. Rows and columns are
 * 1-based; the total numbers count the gutter rows and columns too.
 */
public interface ElementGridSorterInterface
{
    /**
     * Rows holding elements. getTotalNumberOfRows counts the gutter rows as well.
     */
    int getNumberOfRows();

    int getNumberOfColumns();

    int getNumberOfGutterColumns();

    int getTotalNumberOfRows();

    int getTotalNumberOfColumns();

    /**
     * Row and column are 1-based.
     */
    VisualElementInterface getElement(int row, int column);

    void setElement(int row, int column, VisualAdapterInterface adapter);

    /**
     * Places the elements set so far in the grid.
     */
    void sortElements();

    void removeTrailingGutterColumn();

    boolean isGutterRow(int row);

    /**
     * @return the width of all column gutters, scaled by the factor.
     */
    float getTotalColumnGutterWidth(float widthScaling);
}
