/*
 * Looks up per-column overrides from GriddedColumn entries keyed by their column number and
 * exposes each entry's gutter and width.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

/**
 * Map of GriddedColumns, keyed by the column's "column" attribute.
 */

public class GriddedColumnMap extends AbstractGriddedConstraintOverrideMap {
    public GriddedColumnMap(List griddedColumnList) {
        super(griddedColumnList);
    }

    /**
     * The key is the column number read from the element, which is cast to GriddedColumn.
     */
    public int getIndex(LayoutElement column) {
        return ((GriddedColumn) (Object) column).getColumn();
    }

    /**
     * ElementGridSorter calls this and getSize only after hasConstraint confirms an entry for the
     * index.
     */
    public Distance getGutter(int index) {
        GriddedColumn column = (GriddedColumn) (Object) getConstraint(index);
        return column.getColumnGutter();
    }

    public Distance getSize(int index) {
        GriddedColumn column = (GriddedColumn) (Object) getConstraint(index);
        return column.getWidth();
    }
}
