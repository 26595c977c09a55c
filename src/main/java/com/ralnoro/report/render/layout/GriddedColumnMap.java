/*
 * Adapts a list of GriddedColumn elements to the gridded constraint override map base class. A
 * column's number serves as its index, and its column gutter and width are read through the
 * generic gutter and size accessors.
 */
package com.ralnoro.report.render.layout;

import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.view.pdf.itext.layout.AbstractGriddedConstraintOverrideMap;

import java.util.List;

public class GriddedColumnMap extends AbstractGriddedConstraintOverrideMap {

    private static final long serialVersionUID = 5214592255151014291L;

    public GriddedColumnMap(List griddedColumnList) {
        super(griddedColumnList);
    }

    /**
     * The cast is unchecked, so passing any element that is not a GriddedColumn throws
     * ClassCastException.
     */
    public int getIndex(LayoutElement element) {
        return ((GriddedColumn) element).getColumn();
    }

    public Length getGutter(int index) {
        GriddedColumn griddedColumn = (GriddedColumn) getConstraint(index);
        return griddedColumn.getColumnGutter();
    }

    public Length getSize(int index) {
        GriddedColumn griddedColumn = (GriddedColumn) getConstraint(index);
        return griddedColumn.getWidth();
    }

}
