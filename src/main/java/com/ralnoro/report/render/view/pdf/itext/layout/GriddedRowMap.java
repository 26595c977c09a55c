package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedRow;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.List;

/**
 * <p>Maps the row index to the row definition held in the <code>GriddedLayout</code>.
 *
 */
public class GriddedRowMap extends AbstractGriddedConstraintOverrideMap {
	private static final long serialVersionUID = 9059111171729772758L;

	/**
	 * <p>Creates a map for the given list of row definitions.
	 * @param griddedRowList the list of row definitions
	 */
	public GriddedRowMap(List griddedRowList) {
		super(griddedRowList);
	}
	
	/**
	 * <p>Returns the row index for the given <code>LayoutElement</code>.
	 */
	public int getIndex(LayoutElement element) {
		// The element must be a GriddedRow; any other LayoutElement throws ClassCastException.
		return ((GriddedRow) element).getRow();
	}
	
	/**
	 * <p>Returns the size of the gutter for the given row. If no gutter is defined 
	 * <code>null</code> is returned.
	 * @param index the row index to fetch the gutter for.
	 */
	public Length getGutter(int index) {
		// The cast assumes every constraint in this map is a GriddedRow, as the constructor's list
		// is meant to hold.
		GriddedRow griddedRow = (GriddedRow) getConstraint(index);
		return griddedRow.getRowGutter();
	}
	
	/**
	 * <p>Returns the size of the row. If no size is defined <code>null</code> is returned.
	 * @param index the row index to fetch the size of.
	 */
	public Length getSize(int index) {
		// Returns the row height as stored, which may be null when no height is defined.
		GriddedRow griddedRow = (GriddedRow) getConstraint(index);
		return griddedRow.getHeight();
	}
}
