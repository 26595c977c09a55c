package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.GriddedLayout;

/**
 * Factory class for getting instances of ElementGridSorter with options with how gridded
 * container should be ordered (Can be Row Major or Column Major order).
 */

public class ElementGridSorterFactory {

    /**
     * Any order other than exactly "columnMajor" gives the row-major sorter; a null order throws.
     */
    public static ElementGridSorterInterface getInstance(GriddedLayout griddedLayout) {
        ElementGridSorterInterface gridSorter;
        String order = griddedLayout.getOrder();
        if (order.equals("columnMajor")) {
            gridSorter = new ColumnMajorElementGridSorter(griddedLayout);
        } else {
            gridSorter = new RowMajorElementGridSorter(griddedLayout);
        }
        return gridSorter;
    }
}
