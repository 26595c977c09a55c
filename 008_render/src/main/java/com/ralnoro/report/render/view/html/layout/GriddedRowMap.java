package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

/**
 * Maps the rows of a gridded layout by index, providing each row's height
 * and row gutter.
 *
 */
public class GriddedRowMap extends AbstractGriddedConstraintOverrideMap {

    public GriddedRowMap(List constraintList) {
        super(constraintList);
    }

    public int getIndex(LayoutElement constraint) {
        // Row maps are keyed by the row number that each GriddedRow declares.
        return ((GriddedRow) (Object) constraint).getRow();
    }

    /**
     * getConstraint(index) must hold a GriddedRow for this index; check hasConstraint first.
     */
    public Distance getGutter(int index) {
        return ((GriddedRow) (Object) getConstraint(index)).getRowGutter();
    }

    public Distance getSize(int index) {
        return ((GriddedRow) (Object) getConstraint(index)).getHeight();
    }
}
