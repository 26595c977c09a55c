/*
 * Looks up a grid column's gutter and width by its column number, reading the GriddedColumn
 * constraints held by the inherited override map built from the given list.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.List;

public class GriddedColumnMap extends AbstractGriddedConstraintOverrideMap {

    /**
     * Added for Serializable interface
     */
    private static final long serialVersionUID = 2518882453767144102L;

    public GriddedColumnMap(List griddedColumnList) {
	super(griddedColumnList);
    }

    /**
     * The element must be a GriddedColumn or the cast throws ClassCastException; its column number
     * is returned as the index.
     */
    public int getIndex(LayoutElement el) {
	int index = ((GriddedColumn) el).getColumn();
	return index;
    }

    public Length getGutter(int key) {
	GriddedColumn cos = (GriddedColumn) getConstraint(key);
	return cos.getColumnGutter();
    }

    public Length getSize(int key) {
	GriddedColumn cos = (GriddedColumn) getConstraint(key);
	return cos.getWidth();
    }
}
