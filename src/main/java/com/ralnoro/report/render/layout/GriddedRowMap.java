/*
 * Adapts a list of GriddedRow elements to the gridded constraint override map base class. A row's
 * number serves as its index, and its row gutter and height are read through the generic gutter
 * and size accessors.
 */
package com.ralnoro.report.render.layout;

import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.view.pdf.itext.layout.AbstractGriddedConstraintOverrideMap;

import java.util.List;

public class GriddedRowMap extends AbstractGriddedConstraintOverrideMap {

    private static final long serialVersionUID = 2505692254351240165L;

    public GriddedRowMap(List griddedRowList) {
        super(griddedRowList);
    }

    /**
     * The cast is unchecked, so passing any element that is not a GriddedRow throws
     * ClassCastException.
     */
    public int getIndex(LayoutElement element) {
        return ((GriddedRow) element).getRow();
    }

    public Length getGutter(int index) {
        GriddedRow griddedRow = (GriddedRow) getConstraint(index);
        return griddedRow.getRowGutter();
    }

    public Length getSize(int index) {
        GriddedRow griddedRow = (GriddedRow) getConstraint(index);
        return griddedRow.getHeight();
    }

}
